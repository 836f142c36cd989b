package hearingaid.app;

import app.analytics.Analytics;

import util.FileUtils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;

import java.io.File;
import java.io.IOException;

public final class PlayClickListener implements View.OnClickListener {

    public final RecordingsAdapter adapter;
    public final RecordingsAdapter.RecordingViewHolder holder;
    public final int position;

    public PlayClickListener(RecordingsAdapter adapter, RecordingsAdapter.RecordingViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The check is on the adapter-wide player, so tapping play on any row while another row
        // plays stops that playback instead of starting this one.
        if ((adapter.mediaPlayer != null) && adapter.mediaPlayer.isPlaying()) {
            adapter.mediaPlayer.stop();
            holder.playButton.setImageResource(R.drawable.ic_play);
            holder.playerLayout.setVisibility(View.GONE);
            if ((adapter.handler != null) && (adapter.playbackUpdater != null)) {
                adapter.handler.removeCallbacks(adapter.playbackUpdater);
            }
            adapter.mediaPlayer.release();
            adapter.mediaPlayer = null;
        } else {
            final String recordingsPath = new File(adapter.context.getFilesDir(), adapter.context.getString(R.string.app_name)).getAbsolutePath();
            final String fileName = recordingsPath + "/" + adapter.items.get(position).fileName;

            holder.playerLayout.setVisibility(View.VISIBLE);
            adapter.mediaPlayer = new MediaPlayer();
            try {
                // The path is filesDir/<app_name>/<fileName>, the same directory
                // RecordingsActivity.getRecordingsDir uses, and prepare() loads the file
                // synchronously on the UI thread.
                adapter.mediaPlayer.setDataSource(fileName);
                adapter.mediaPlayer.prepare();
            } catch (IOException e) {
                adapter.mediaPlayer.release();
                adapter.mediaPlayer = null;
                holder.playerLayout.setVisibility(View.GONE);
            }

            if (adapter.mediaPlayer != null) {
                // Completion releases the player and stops the updater, so a finished recording
                // leaves no polling callback or held player behind.
                adapter.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        holder.playButton.setImageResource(R.drawable.ic_play);
                        if (adapter.mediaPlayer != null) {
                            adapter.mediaPlayer.release();
                            adapter.mediaPlayer = null;
                        }
                        holder.playerLayout.setVisibility(View.GONE);
                        if ((adapter.handler != null) && (adapter.playbackUpdater != null)) {
                            adapter.handler.removeCallbacks(adapter.playbackUpdater);
                        }
                    }
                });

                holder.elapsedText.setText("00:00");
                holder.durationText.setText(FileUtils.getDisplayName(adapter.context, adapter.items.get(position).fileName));
                // Seek bar units are milliseconds: max is the duration, progress follows
                // getCurrentPosition, and seekTo reads the progress back.
                holder.seekBar.setMax(adapter.mediaPlayer.getDuration());
                holder.seekBar.setProgress(0);

                holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Seeks only when the user lets go of the thumb, not on every progress
                        // change.
                        if (adapter.mediaPlayer != null) {
                            adapter.mediaPlayer.seekTo(seekBar.getProgress());
                        }
                    }
                });

                adapter.handler = new Handler();

                // Log analytics event.
                Analytics.logEvent("recording_played");

                adapter.mediaPlayer.start();

                adapter.playbackUpdater = new Runnable() {
                    @Override
                    public void run() {
                        if ((adapter.mediaPlayer != null) && adapter.mediaPlayer.isPlaying()) {
                            final int currentPosition = adapter.mediaPlayer.getCurrentPosition();
                            holder.seekBar.setProgress(currentPosition);
                            // Show hours only when at least one hour has elapsed.
                            final long position = currentPosition;
                            final int hours = (int) (position / 3600000L);
                            final long remainder = position % 3600000L;
                            final int minutes = (int) remainder / 60000;
                            final int seconds = (int) (remainder % 60000L / 1000L);
                            final String hoursText = hours > 0
                                    ? (hours < 10 ? "0" + hours : "" + hours) + ":"
                                    : "";
                            holder.elapsedText.setText(hoursText
                                    + (minutes < 10 ? "0" + minutes : "" + minutes) + ":"
                                    + (seconds < 10 ? "0" + seconds : "" + seconds));
                        }
                        // Reposts itself even when the player is null or paused, so polling
                        // continues until removeCallbacks is called.
                        adapter.handler.postDelayed(this, 100);
                    }
                };

                adapter.handler = new Handler();
                adapter.mediaPlayer.start();
                // A delay of 0 runs the first update on the next pass of the main loop.
                adapter.handler.postDelayed(adapter.playbackUpdater, 0);

                holder.playButton.setImageResource(R.drawable.ic_pause);
            }
        }
    }
}
