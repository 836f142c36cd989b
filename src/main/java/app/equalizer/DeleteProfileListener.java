package app.equalizer;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Deletes the profile at slot.position from the database and from the presenter's list.
 */
public final class DeleteProfileListener implements DialogInterface.OnClickListener {
    public final ProfileSlot slot;

    public DeleteProfileListener(ProfileSlot slot) {
        this.slot = slot;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        ProfileSlot slot = this.slot;

        EqualizerPresetsController presenter = slot.presenter;
        presenter.dbHelper = new ProfileDbHelper(presenter.context);

        SQLiteOpenHelper dbHelper = presenter.dbHelper;
        // The title must be read before the list entry is removed below.
        String profileTitle = presenter.profiles.get(slot.position).name;

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String selection = "title = ?";
        String[] args = {profileTitle};
        // Deletes by title, so every row with that title goes, not just this one.
        database.delete("custom_settings_profiles", selection, args);
        database.close();

        // Removal shifts later positions down; other slots holding larger positions then point one
        // further along.
        presenter.profiles.remove(slot.position);
        presenter.profileAdapter.notifyDataSetChanged();
    }
}
