package app.equalizer;

import android.content.DialogInterface;

/**
 * Closes the dialog without any other effect.
 */
public final class CancelDialogListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
