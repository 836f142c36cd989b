/*
 * Exercises stored equalizer profiles through the UI: saving, reloading in a fresh activity,
 * renaming, deleting, ignoring blank titles and cancels, refusing to save before any audio
 * session, and keeping profiles when a preset is tapped before they are listed. Helpers drive the
 * latest dialog and read the profile table straight from SQLite, so assertions see what was
 * persisted, not only the adapter.
 */
package app.equalizer;

import static app.equalizer.SessionEffectsTest.name;
import static app.equalizer.SessionEffectsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import hearingaid.app.HomeActivity;
import hearingaid.app.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import premium.PremiumStatus;

/**
 * The same Equalizer and Visualizer shadows as SessionEffectsTest let a session build its effects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SessionEffectsTest.PresetEqualizer.class, SessionEffectsTest.SizedVisualizer.class})
public class ProfilesTest {

    @After
    public void tearDown() {
        // Premium status is set through a static call and would otherwise leak into later tests.
        PremiumStatus.setPremiumForTest(false);
    }

    static EqualizerPresetsController loaded(HomeActivity activity) throws InterruptedException {
        EqualizerPresetsController controller = SessionEffectsTest.fragment(activity).equalizerController;
        // Polls up to 1000 times at 10 ms, about ten seconds. The sleep lets other threads finish,
        // and idling runs what they posted to the main looper. The controller is returned even if
        // the adapter never appears.
        for (int i = 0; i < 1000 && controller.profileAdapter == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks a button of the latest dialog, which closes it. */
    static void click(int button) {
        AlertDialog dialog = dialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Every button, including a positive one given a blank title, is expected to dismiss the
        // dialog.
        assertFalse(dialog.isShowing());
    }

    static void answer(int field, String text) {
        ((EditText) dialog().findViewById(field)).setText(text);
        click(DialogInterface.BUTTON_POSITIVE);
    }

    static void save(HomeActivity activity, String title) {
        activity.findViewById(R.id.addPresetButton).performClick();
        answer(R.id.preset_title, title);
    }

    /** Long-presses the first stored profile and picks option 0 (rename) or 1 (delete). */
    static void option(HomeActivity activity, int which) {
        row(activity, R.id.storedProfilesRecycler, 0).performLongClick();
        // Picks the option at position which in the options dialog's list, then idles so the
        // follow-up dialog or change takes effect.
        dialog().getListView().performItemClick(null, which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> stored(HomeActivity activity) {
        List<String> rows = new ArrayList<>();
        try (SQLiteDatabase db = new ProfileDbHelper(activity).getReadableDatabase();
             Cursor cursor = db.rawQuery("SELECT title, first_band_level FROM custom_settings_profiles", null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + "=" + cursor.getInt(1));
            }
        }
        return rows;
    }

    @Test
    public void profileSavedReloadedRenamedAndDeleted() throws Exception {
        HomeActivity activity = SessionEffectsTest.sessionStarted();
        EqualizerPresetsController controller = loaded(activity);
        ((SeekBar) activity.findViewById(0)).setProgress(1800);
        // The spaces around the title are trimmed before storing, giving "Office".
        save(activity, " Office ");
        assertEquals(List.of("Office=1800"), stored(activity));
        assertTrue(controller.profiles.get(0).selected);
        assertFalse(controller.presets.get(0).selected);
        save(activity, "Car");
        assertFalse(controller.profiles.get(0).selected);

        // A new activity reads the profiles back from the database, proving they were persisted.
        HomeActivity next = Robolectric.buildActivity(HomeActivity.class).setup().get();
        loaded(next);
        assertEquals("Office", name(next, R.id.storedProfilesRecycler, 0));

        option(next, 0);
        answer(R.id.editTextRenamePfoile, "Street");
        // Renaming keeps the row in place, so Street still comes before Car.
        assertEquals(List.of("Street=1800", "Car=1800"), stored(next));
        assertEquals("Street", name(next, R.id.storedProfilesRecycler, 0));

        option(next, 1);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("Car=1800"), stored(next));
        assertEquals(1, loaded(next).profileAdapter.getItemCount());
    }

    @Test
    public void blankTitlesAndCancelsKeepProfiles() throws Exception {
        HomeActivity activity = SessionEffectsTest.sessionStarted();
        EqualizerPresetsController controller = loaded(activity);
        save(activity, "   ");
        assertEquals(List.of(), stored(activity));
        assertEquals(0, controller.profiles.size());

        save(activity, "Home");
        option(activity, 0);
        // A blank rename is ignored and the old name stays.
        answer(R.id.editTextRenamePfoile, " ");
        assertEquals("Home", controller.profiles.get(0).name);

        // Cancelling both rename (0) and delete (1), then the add dialog, must leave the table
        // unchanged.
        for (int which = 0; which < 2; which++) {
            option(activity, which);
            click(DialogInterface.BUTTON_NEGATIVE);
        }
        activity.findViewById(R.id.addPresetButton).performClick();
        click(DialogInterface.BUTTON_NEGATIVE);
        // Band 0 was never moved, so its progress is 1500, the middle of 0..3000, which is level
        // 0.
        assertEquals(List.of("Home=1500"), stored(activity));
    }

    @Test
    public void saveBeforeFirstSessionWarnsWithoutDialog() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        loaded(activity);
        // Without a session broadcast there is no equalizer, so the click only shows the warning
        // toast.
        activity.findViewById(R.id.addPresetButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.enable_equalizer_warning), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(List.of(), stored(activity));
    }

    @Test
    public void presetTapWhileStoredProfilesAwaitTheirListKeepsThem() throws Exception {
        HomeActivity activity = SessionEffectsTest.sessionStarted();
        loaded(activity);
        save(activity, "Office");
        // Premium lets the preset tap go through instead of opening the offer.
        PremiumStatus.setPremiumForTest(true);
        // The view is made again and a session arrives before the main thread lists the profiles.
        HearingAidFragment fragment = SessionEffectsTest.fragment(activity);
        // Recreating the view gives a new controller whose profiles have not been listed yet.
        fragment.onViewCreated(fragment.requireView(), null);
        EqualizerPresetsController controller = fragment.equalizerController;
        // The session reaches the receiver directly. The loop below waits only for the profiles
        // list and does not idle the main looper, so the adapter is still missing when the preset
        // is tapped.
        fragment.audioSessionReceiver.onReceive(activity, new Intent("ACTION_AUDIO_SESSION").putExtra("audioSessionId", 8));
        for (int i = 0; i < 1000 && controller.profiles == null; i++) {
            Thread.sleep(10);
        }
        row(activity, R.id.presetRecycler, 1).performClick();
        assertTrue(controller.presets.get(1).selected);
        loaded(activity);
        assertEquals("Office", name(activity, R.id.storedProfilesRecycler, 0));
    }
}
