/*
 * Creates and opens the SQLite file profiles.db at schema version 1. Its single table,
 * custom_settings_profiles, holds one row per saved hearing profile, and HearingProfile mirrors
 * its columns. SQLiteOpenHelper calls onCreate when the file is first created and onUpgrade when
 * the version passed here is raised.
 */
package app.equalizer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database holding the stored hearing profiles.
 */
public final class ProfileDbHelper extends SQLiteOpenHelper {
    public ProfileDbHelper(Context context) {
        // A null factory means the default cursors are used; raising the 1 makes SQLiteOpenHelper
        // call onUpgrade, which leaves the table as it is.
        super(context, "profiles.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Because _id is AUTOINCREMENT, SQLite does not hand out the id of a deleted row again.
        db.execSQL("CREATE TABLE custom_settings_profiles ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "title TEXT, "
                + "microphone_position INTEGER, "
                + "loudness_gain INTEGER, "
                + "balance INTEGER, "
                + "noise_reduction_strength INTEGER, "
                + "preset_position INTEGER, "
                + "first_band_level INTEGER, "
                + "second_band_level INTEGER, "
                + "third_band_level INTEGER, "
                + "fourth_band_level INTEGER, "
                + "fifth_band_level INTEGER)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }
}
