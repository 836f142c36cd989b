/*
 * Saves the current screen settings as a named custom profile when the dialog is confirmed. It
 * reads the title from the dialog view and the slider progresses from the host activity, then
 * inserts one row into custom_settings_profiles inside a transaction. Afterwards it adds the
 * profile to the controller's in-memory list as the only selected entry and deselects every
 * built-in preset. An empty or blank title skips all of this and only dismisses the dialog.
 */
package app.equalizer;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import app.analytics.Analytics;

import hearingaid.app.R;

public final class SavePresetListener implements DialogInterface.OnClickListener {
    public final EqualizerPresetsController controller;
    public final View dialogView;

    public SavePresetListener(final EqualizerPresetsController controller,
                              final View dialogView) {
        this.controller = controller;
        this.dialogView = dialogView;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final EditText presetTitleInputField = dialogView.findViewById(R.id.preset_title);
        // Trimmed, so a title of only spaces counts as empty.
        final String newPresetTitle = presetTitleInputField.getText().toString().trim();
        if (!newPresetTitle.isEmpty()) {
            final Activity host = controller.host;
            // Raw slider progress is stored: loudness 0 to 5000, balance 0 to 10 with 5 as the
            // centre, and noise reduction 0 to 10.
            final int loudnessGain = ((SeekBar) host.findViewById(R.id.simpleSeekBar)).getProgress();
            final int balance = ((SeekBar) host.findViewById(R.id.simpleSeekBar_3)).getProgress();
            final int noiseReductionStrength = ((SeekBar) host.findViewById(R.id.simpleSeekBar_2)).getProgress();
            final int presetPosition = controller.currentPreset;
            // Band sliders are found by ids 0 to 4, which were set from the band index when they
            // were built, so at least five bands must exist. The stored value is the progress,
            // that is, the level minus the band range minimum.
            final int firstBandLevel = ((BandSeekBar) host.findViewById(0)).getProgress();
            final int secondBandLevel = ((BandSeekBar) host.findViewById(1)).getProgress();
            final int thirdBandLevel = ((BandSeekBar) host.findViewById(2)).getProgress();
            final int fourthBandLevel = ((BandSeekBar) host.findViewById(3)).getProgress();
            final int fifthBandLevel = ((BandSeekBar) host.findViewById(4)).getProgress();
            final HearingProfile newProfile = new HearingProfile(
                    newPresetTitle,
                    0,
                    loudnessGain,
                    balance,
                    noiseReductionStrength,
                    presetPosition,
                    firstBandLevel,
                    secondBandLevel,
                    thirdBandLevel,
                    fourthBandLevel,
                    fifthBandLevel
            );
            // A new helper is created for every save and replaces controller.dbHelper.
            controller.dbHelper = new ProfileDbHelper(controller.context);
            final SQLiteDatabase writableDb = controller.dbHelper.getWritableDatabase();
            writableDb.beginTransaction();
            try {
                final ContentValues values = new ContentValues();
                values.put("title", newProfile.name);
                values.put("microphone_position", 0);
                values.put("loudness_gain", loudnessGain);
                values.put("balance", balance);
                values.put("noise_reduction_strength", noiseReductionStrength);
                values.put("preset_position", presetPosition);
                values.put("first_band_level", firstBandLevel);
                values.put("second_band_level", secondBandLevel);
                values.put("third_band_level", thirdBandLevel);
                values.put("fourth_band_level", fourthBandLevel);
                values.put("fifth_band_level", fifthBandLevel);
                // insert reports failure by returning -1 rather than throwing, and that case is
                // only logged.
                final long result = writableDb.insert("custom_settings_profiles", null, values);
                if (result == -1) {
                    // Handle the error case (the profile was not inserted)
                    Log.e("Database", "Error saving data to the database");
                }

                writableDb.setTransactionSuccessful(); // Mark the transaction as successful
            } finally {
                // Runs even if a put or the insert throws: it ends the transaction, which commits
                // only if it was marked successful, and then closes the database.
                writableDb.endTransaction();
                writableDb.close();
            }

            Analytics.logEvent("preset_added");

            // Every existing profile is deselected, so the new profile is the only one selected.
            for (final HearingProfile profile : controller.profiles) {
                profile.selected = false;
            }
            newProfile.selected = true;
            controller.profiles.add(newProfile);
            controller.profileAdapter.notifyDataSetChanged(); // Notify adapter about data changes
            // Built-in presets are all deselected, so none of them appears active alongside the
            // custom profile.
            for (final PresetItem item : controller.presets) {
                item.selected = false;
            }
            controller.presetAdapter.notifyDataSetChanged(); // Notify adapter

        }
        // Reached for both an empty title and a saved one.
        dialog.dismiss(); // Dismiss the dialog
    }
}
