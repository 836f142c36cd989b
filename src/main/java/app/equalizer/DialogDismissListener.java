/*
 * The headset warning's OK button uses this listener, which only dismisses the dialog.
 */
package app.equalizer;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
