/*
 * The slot carries both the controller and a list index. The click reads the title at that index,
 * deletes the matching database rows, then updates the in-memory list and its adapter.
 */
package app.equalizer;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

/**
 * Deletes the profile at slot.position from the database and from the controller's list.
 */
public final class DeleteProfileListener implements DialogInterface.OnClickListener {
    public final ProfileSlot slot;

    public DeleteProfileListener(ProfileSlot slot) {
        this.slot = slot;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EqualizerPresetsController controller = slot.controller;
        // A fresh helper replaces controller.dbHelper on each click; the database it opens is
        // closed before the list is touched.
        controller.dbHelper = new ProfileDbHelper(controller.context);

        // The title is read before removal because the database row is keyed by title, not by list
        // index.
        String profileTitle = controller.profiles.get(slot.position).name;

        SQLiteDatabase database = controller.dbHelper.getWritableDatabase();
        String selection = "title = ?";
        String[] args = {profileTitle};
        // Every row with this title is deleted, so a duplicate title removes all of its rows at
        // once.
        database.delete("custom_settings_profiles", selection, args);
        database.close();

        // The list changes only after the delete, then the adapter is notified so it redraws from
        // the shortened list.
        controller.profiles.remove(slot.position);
        controller.profileAdapter.notifyDataSetChanged();
    }
}
