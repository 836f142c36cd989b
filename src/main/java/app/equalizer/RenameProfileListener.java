/*
 * Confirm handler for the rename dialog. It reads the typed name, renames the matching row in the
 * profiles table inside a transaction, then changes the in-memory entry at slot.position and
 * refreshes the adapter. The old title comes from the profile passed in, while the list entry that
 * changes is the one at slot.position.
 */
package app.equalizer;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import hearingaid.app.R;

public final class RenameProfileListener implements DialogInterface.OnClickListener {
    public final ProfileSlot slot;

    public final View dialogView;

    public final HearingProfile profile;

    public RenameProfileListener(ProfileSlot slot, View dialogView, HearingProfile profile) {
        this.slot = slot;
        this.dialogView = dialogView;
        this.profile = profile;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The name is trimmed, so input made only of spaces counts as empty.
        String newName = ((EditText) dialogView.findViewById(R.id.editTextRenamePfoile)).getText().toString().trim();
        // An empty name changes nothing, but the dialog is still dismissed at the end.
        if (!newName.isEmpty()) {
            EqualizerPresetsController controller = slot.controller;
            controller.dbHelper = new ProfileDbHelper(controller.context);

            // The old title is the row key, so it is read from profile before anything is renamed.
            String oldName = profile.name;

            SQLiteDatabase database = controller.dbHelper.getWritableDatabase();
            database.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("title", newName);

                // Rows are matched by the old title, so every row with that title gets the new
                // name.
                int rowsUpdated = database.update(
                        "custom_settings_profiles",
                        values,
                        "title = ?",
                        new String[]{oldName}
                );

                // Zero matches is only logged: the transaction still commits and the list entry is
                // still renamed.
                if (rowsUpdated == 0) {
                    Log.e("Database", "No matching rows found for title: " + oldName);
                }
                database.setTransactionSuccessful();
            } finally {
                // The finally block ends the transaction and closes the database even if update
                // throws; without setTransactionSuccessful, endTransaction rolls the transaction
                // back.
                database.endTransaction();
                database.close();
            }

            // The list is updated only after the database work, and notifying the adapter makes
            // the new name visible.
            controller.profiles.get(slot.position).name = newName;
            controller.profileAdapter.notifyDataSetChanged();
        }
        dialog.dismiss();
    }
}
