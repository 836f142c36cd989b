package hearingaid.app;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import app.analytics.Analytics;

import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.activity.OnBackPressedCallback;

import app.equalizer.RecordingItem;

import java.io.File;
import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecordingsActivity extends AppCompatActivity implements RecordingsAdapter.RecordingsAdapterListener {
    public RecyclerView recyclerView;
    public RecordingsAdapter adapter = null;
    public ArrayList<RecordingItem> recordings = null;
    public boolean hasSelection = false;

    // MARK: Base methods.
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black_semi_transparent));
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);

        super.onCreate(savedInstanceState);

        // Set volume controls as media.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.recordings);

        // Pad to account for soft keys.
        final View coordinatorLayout = findViewById(R.id.coordinatorLayout);
        ViewCompat.setOnApplyWindowInsetsListener(coordinatorLayout, new InsetsPaddingListener2());

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.recordings).toUpperCase());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Back handling.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back simply finishes the activity; onPause and onDestroy then stop playback.
                finish();
            }
        });

        // Log analytics event.
        Analytics.logEvent("recording_screen");

        // The adapter built here holds an empty list and is not attached to the RecyclerView; the
        // loader started in onResume attaches the first adapter that holds real items.
        recordings = new ArrayList<>();
        adapter = new RecordingsAdapter(this, recordings, this);
        recyclerView = findViewById(R.id.rView);
        // RecyclerView LayoutManager.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        registerForContextMenu(recyclerView);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.recording_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        // Removes the polling callback before releasing the player, so the callback can't run
        // against a released player.
        if (adapter != null) {
            if ((adapter.handler != null) && (adapter.playbackUpdater != null)) {
                adapter.handler.removeCallbacks(adapter.playbackUpdater);
                adapter.playbackUpdater = null;
            }

            if (adapter.mediaPlayer != null) {
                // Exceptions are swallowed because the player may already be in a state where stop
                // throws; it is released all the same.
                try {
                    adapter.mediaPlayer.stop();
                } catch (Exception e) {
                } finally {
                    adapter.mediaPlayer.release();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Up navigation goes through the back dispatcher, so it ends in the same finish() call as
        // the back key.
        if (id == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }

        if (item.getItemId() == R.id.action_delete) {
            // Entering selection mode clears every flag first, so checkboxes start unchecked, and
            // the menu then swaps delete for cancel.
            adapter.selectionMode = true;
            for (RecordingItem item_ : recordings) {
                item_.selected = false;
            }
            adapter.notifyDataSetChanged();
            invalidateOptionsMenu();

            return true;
        }

        if (item.getItemId() == R.id.action_cancel) {
            adapter.selectionMode = false;

            hasSelection = false;
            for (RecordingItem item_ : recordings) {
                item_.selected = false;
            }

            // Reloading rebuilds the list from disk with fresh unselected items and a new adapter
            // whose selectionMode is false; notifyDataSetChanged here only refreshes the current
            // adapter until the loader's post replaces it.
            final RecordingsLoader recordingsLoader = new RecordingsLoader();
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(recordingsLoader);
            executor.shutdown();
            adapter.notifyDataSetChanged();
            invalidateOptionsMenu();

            return true;
        }

        if (item.getItemId() == R.id.action_delete_selected) {
            // Deletes each selected item's file and clears every flag; a file that is already gone
            // is skipped.
            for (RecordingItem item_ : recordings) {
                if (item_.selected) {
                    final String fileName = item_.fileName;
                    final File fileToDelete = new File(getRecordingsDir(), fileName);
                    if (fileToDelete.exists()) {
                        fileToDelete.delete();
                    }
                }
                item_.selected = false;
            }

            adapter.selectionMode = false;
            // The deletions above finish on this thread before the loader is submitted, so its
            // directory scan does not list the removed files.
            final RecordingsLoader recordingsLoader = new RecordingsLoader();
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(recordingsLoader);
            executor.shutdown();

            hasSelection = false;
            adapter.notifyDataSetChanged();
            invalidateOptionsMenu();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();

        if (adapter != null) {
            if ((adapter.handler != null) && (adapter.playbackUpdater != null)) {
                adapter.handler.removeCallbacks(adapter.playbackUpdater);
                adapter.playbackUpdater = null;
            }

            // Playback is paused, not released, and any exception from pausing is swallowed;
            // playbackUpdater is nulled, so elapsed-time polling stays off until the next play
            // creates a new updater.
            try {
                if ((adapter.mediaPlayer != null) && adapter.mediaPlayer.isPlaying()) {
                    adapter.mediaPlayer.pause();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        final MenuItem itemDelete = menu.findItem(R.id.action_delete);
        final MenuItem itemCancel = menu.findItem(R.id.action_cancel);
        final MenuItem itemDeleteSelected = menu.findItem(R.id.action_delete_selected);

        // Always check if the items are not null before setting visibility.
        if ((itemDelete != null) && (itemCancel != null) && (itemDeleteSelected != null)) {
            if (adapter != null) {
                // Delete shows outside selection mode when the list is non-empty, cancel shows
                // only inside selection mode, and delete-selected shows whenever any item is
                // checked.
                itemDelete.setVisible(!adapter.selectionMode && !recordings.isEmpty());
                itemCancel.setVisible(adapter.selectionMode);
                itemDeleteSelected.setVisible(hasSelection);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Load recordings.
        final RecordingsLoader recordingsLoader = new RecordingsLoader();
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(recordingsLoader);
        executor.shutdown();
    }

    // MARK: Utility methods.
    public final File getRecordingsDir() {
        // Creates filesDir/<app_name> on first use; the loader, delete and share all resolve files
        // against this directory.
        final File recordingsDir = new File(getFilesDir(), getString(R.string.app_name));
        if (!recordingsDir.exists()) {
            recordingsDir.mkdirs();
        }
        return recordingsDir;
    }

    // MARK: Class RecordingsLoader.
    public final class RecordingsLoader implements Runnable {

        /**
         * Bound to the main looper, so the posted block runs on the UI thread whichever thread
         * runs this loader.
         */
        public final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public final void run() {
            final RecordingsActivity recordingsActivity = RecordingsActivity.this;

            final ArrayList<RecordingItem> loadedRecordings = new ArrayList<>();

            final File recordingsDir = getRecordingsDir();
            final File[] files = recordingsDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Keeps names ending in .mp3, excluding any that contain rList or
                    // profileInstalled; listFiles returns null when the directory can't be read,
                    // which yields an empty list.
                    if (file.getName().endsWith(".mp3")
                            && !file.getName().contains("rList")
                            && !file.getName().contains("profileInstalled")) {
                        final String name = file.getName();
                        final RecordingItem recordingItem = new RecordingItem();
                        recordingItem.selected = false;
                        recordingItem.fileName = name;
                        loadedRecordings.add(recordingItem);
                    }
                }
            }

            // Get back to UI thread for recordings adapter calls; the list is swapped there too,
            // so taps never index a list that the adapter does not show.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The field is assigned first because the next lines read recordings through
                    // it; in the other order, the placeholder and the new adapter would use the
                    // old list.
                    recordingsActivity.recordings = loadedRecordings;
                    // Show placeholder if list is empty.
                    recordingsActivity.findViewById(R.id.placeholder).setVisibility(!recordings.isEmpty() ? View.GONE : View.VISIBLE);
                    // Configure the adapter and the recyclerview.
                    recordingsActivity.adapter = new RecordingsAdapter(recordingsActivity, recordings, recordingsActivity);
                    recordingsActivity.adapter.selectionMode = false;
                    // adapter here already refers to the new instance assigned above.
                    recordingsActivity.recyclerView.setAdapter(adapter);
                    recordingsActivity.adapter.notifyDataSetChanged();
                    // Menu visibility is recomputed after the list changes, which hides delete
                    // when the list is empty.
                    invalidateOptionsMenu();
                }
            });
        }
    }
}
