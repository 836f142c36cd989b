/*
 * Tests the recordings list end to end under Robolectric. Empty files are written into the
 * recordings folder and registered with the shadow media player under a chosen duration. The list
 * activity is opened, and its rows are used to play, seek, share and delete. Listing runs off the
 * main thread, so load polls until the list's adapter instance changes before rows are read. Rows
 * exist only after row forces a measure and layout.
 */
package hearingaid.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.equalizer.RecordingItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import util.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class RecordingsScreenTest {

    @Test
    public void navBarOpensRecordingsThatPlayShareAndDelete() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Both files get a 5000 ms duration, which is what the seek bar maximum is checked against
        // below.
        File dir = write(5000, "REC10304512062026.mp3", "REC11000013062026.mp3");
        NavigateTest.tap(home.findViewById(R.id.navBar), R.id.nav_recordings);
        Intent open = shadowOf(home).getNextStartedActivity();
        // The intent the home screen started is reused to build the recordings activity, and load
        // waits for the first listing.
        RecordingsActivity activity = load(Robolectric.buildActivity(RecordingsActivity.class, open).setup().get(), null);
        assertEquals(2, activity.adapter.getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.placeholder).getVisibility());

        RecordingsAdapter.RecordingViewHolder row = row(activity, 0);
        String name = activity.recordings.get(0).fileName;
        row.playButton.performClick();
        assertTrue(activity.adapter.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, row.playerLayout.getVisibility());
        // The seek bar range is the duration registered in write, in milliseconds.
        assertEquals(5000, row.seekBar.getMax());
        // While playing, the duration text shows the display name from FileUtils rather than the
        // raw file name.
        assertEquals(FileUtils.getDisplayName(activity, name).toString(), row.durationText.getText().toString());
        assertNotEquals(name, row.durationText.getText().toString());
        // A second click on the same row's button stops playback, and the adapter's player field
        // goes back to null.
        row.playButton.performClick();
        assertNull(activity.adapter.mediaPlayer);
        assertEquals(View.GONE, row.playerLayout.getVisibility());

        row.shareButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent. That intent's stream extra is a content URI under the
        // app's provider authority, and its last segment is the file name.
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("hearingaid.app.provider", uri.getAuthority());
        assertEquals(name, uri.getLastPathSegment());

        // Deleting starts a new listing, so the click runs inside load, which waits for the
        // replacement adapter before the file and item count are checked.
        load(activity, () -> row.deleteButton.performClick());
        assertFalse(new File(dir, name).exists());
        assertEquals(1, activity.adapter.getItemCount());

        // The delete menu item turns on selection mode, which makes the row checkboxes visible.
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        RecordingsAdapter.RecordingViewHolder last = row(activity, 0);
        assertEquals(View.VISIBLE, last.checkBox.getVisibility());
        last.checkBox.performClick();
        load(activity, () -> shadowOf(activity).clickMenuItem(R.id.action_delete_selected));
        // Once the last file is selected and deleted, the folder lists no names and the
        // placeholder is shown.
        assertArrayEquals(new String[0], dir.list());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.placeholder).getVisibility());

        // The toolbar's up item must finish the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listingSkipsOtherFilesAndBackCloses() throws Exception {
        // The test expects none of these three files to be listed, which gives an empty adapter
        // and a visible placeholder.
        write(10, "rList.mp3", "profileInstalled.mp3", "note.wav");
        RecordingsActivity activity = open();
        assertEquals(0, activity.adapter.getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.placeholder).getVisibility());

        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectionFollowsCheckboxesAndDeleteSelectedClearsEveryFlag() throws Exception {
        File dir = write(10, "a.mp3", "b.mp3", "c.mp3");
        RecordingsActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        View[] boxes = {row(activity, 0).checkBox, row(activity, 1).checkBox, row(activity, 2).checkBox};
        boxes[0].performClick();
        boxes[1].performClick();
        // After clicks on boxes 0, 1 and 0, only box 1 is checked, so hasSelection is still true.
        // Clicking box 1 again unchecks the last box, and hasSelection becomes false.
        boxes[0].performClick();
        assertTrue(activity.hasSelection);
        boxes[1].performClick();
        assertFalse(activity.hasSelection);

        // Boxes 0 and 2 are checked, so deleting the selection should leave only the middle row's
        // file.
        boxes[0].performClick();
        boxes[2].performClick();
        // The list and adapter are captured before the delete because the listing that follows
        // replaces the adapter. The old items must still have every selected flag cleared.
        List<RecordingItem> shown = activity.recordings;
        RecordingsAdapter adapter = activity.adapter;
        load(activity, () -> shadowOf(activity).clickMenuItem(R.id.action_delete_selected));
        for (RecordingItem item : shown) {
            assertFalse(item.selected);
        }
        assertFalse(activity.hasSelection);
        assertFalse(adapter.selectionMode);
        assertArrayEquals(new String[] {shown.get(1).fileName}, dir.list());
    }

    @Test
    public void elapsedTimeShowsHoursOnlyPastAnHour() throws Exception {
        // A 4,000,000 ms duration is longer than an hour, so the seek below can go past the hour
        // mark.
        write(4_000_000, "long.mp3");
        RecordingsAdapter.RecordingViewHolder row = row(open(), 0);
        row.playButton.performClick();
        // 125,000 ms is 2 min 5 s and shows as mm:ss. 3,725,000 ms is 1 h 2 min 5 s, and only
        // there does the hour field appear.
        assertEquals("02:05", elapsedAfterSeek(row, 125_000));
        assertEquals("01:02:05", elapsedAfterSeek(row, 3_725_000));
    }

    /**
     * Sets the seek bar's progress and fires the end-of-drag callback as a finished user drag
     * would. It then advances the main looper clock by 500 ms so posted updates to the elapsed
     * text can run before the text is read.
     */
    static String elapsedAfterSeek(RecordingsAdapter.RecordingViewHolder row, int millis) {
        row.seekBar.setProgress(millis);
        shadowOf(row.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(row.seekBar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return row.elapsedText.getText().toString();
    }

    /** Recording files in the folder AudioframeworkService writes, each known to the media player with the duration. */
    static File write(int durationMs, String... names) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getFilesDir(), context.getString(R.string.app_name));
        dir.mkdirs();
        for (String name : names) {
            File file = new File(dir, name);
            // Each file is empty. Its duration comes only from the media info registered for its
            // absolute path, so playback works without audio data.
            new FileOutputStream(file).close();
            // ShadowMediaPlayer looks media info up by data source, so the key must be the same
            // absolute path that is later set on the player.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        }
        return dir;
    }

    /**
     * Builds the recordings activity directly, without going through the home screen, and waits
     * for its first listing.
     */
    static RecordingsActivity open() throws InterruptedException {
        return load(Robolectric.buildActivity(RecordingsActivity.class).setup().get(), null);
    }

    /**
     * Runs the action (if any) and waits until the background listing it starts has reached the list;
     * without an action, until the first listing has (the placeholder adapter is never attached).
     */
    static RecordingsActivity load(RecordingsActivity activity, Runnable action) throws InterruptedException {
        // With an action, the adapter attached now is the one to wait past. Without an action,
        // null is the baseline, so any attached adapter ends the wait.
        RecyclerView.Adapter<?> before = action == null ? null : activity.recyclerView.getAdapter();
        if (action != null) {
            action.run();
        }
        // Polls at most 500 times at 10 ms, about 5 seconds in all. The sleep gives the background
        // listing time to run, and idling the main looper lets its posted result reach the list.
        // On timeout it returns anyway and the caller's assertions fail.
        for (int i = 0; i < 500 && activity.recyclerView.getAdapter() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    static RecordingsAdapter.RecordingViewHolder row(RecordingsActivity activity, int position) {
        RecyclerView list = activity.recyclerView;
        // Robolectric does not lay views out by itself, so the list is measured and laid out at a
        // fixed 1080 by 1920 size. Without this, findViewHolderForAdapterPosition finds no holder
        // and returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return (RecordingsAdapter.RecordingViewHolder) list.findViewHolderForAdapterPosition(position);
    }
}
