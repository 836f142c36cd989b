/*
 * A dialog button handler that closes the dialog, whichever button was pressed.
 */
package app.equalizer;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss(); // Just dismiss the dialog
    }
}
