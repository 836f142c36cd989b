/*
 * Deletes one recording's file when its row's delete control is tapped, then refreshes the list.
 * It first stops and releases the adapter's shared MediaPlayer if that player is playing, so the
 * player is not left reading a file that is about to vanish. It then removes the file from the
 * activity's recordings directory and runs a RecordingsLoader on a one-off background thread,
 * which rebuilds the list and adapter on the main thread.
 */
package hearingaid.app;

import android.view.View;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DeleteClickListener implements View.OnClickListener {
    public final RecordingsAdapter adapter;
    public final RecordingsAdapter.RecordingViewHolder holder;
    public final int position;

    public DeleteClickListener(RecordingsAdapter adapter, RecordingsAdapter.RecordingViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.mediaPlayer != null && adapter.mediaPlayer.isPlaying()) {
            adapter.mediaPlayer.stop();
            holder.playButton.setImageResource(R.drawable.ic_play);
            holder.playerLayout.setVisibility(View.GONE);
            if (adapter.handler != null && adapter.playbackUpdater != null) {
                adapter.handler.removeCallbacks(adapter.playbackUpdater);
            }
            adapter.mediaPlayer.release();
            adapter.mediaPlayer = null;
        }

        // The cast requires the adapter's listener to be a RecordingsActivity, and position
        // indexes the activity's current list as it was when the row was bound.
        final RecordingsActivity parentActivity = (RecordingsActivity) adapter.listener;
        final String fileName = parentActivity.recordings.get(position).fileName;

        final File fileToDelete = new File(parentActivity.getRecordingsDir(), fileName);
        if (fileToDelete.exists()) {
            fileToDelete.delete();
        }

        final RecordingsActivity.RecordingsLoader recordingsLoader = parentActivity.new RecordingsLoader();
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(recordingsLoader);
        executor.shutdown();
    }
}
