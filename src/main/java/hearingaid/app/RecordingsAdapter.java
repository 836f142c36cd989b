/*
 * Binds RecordingItem entries to item_recording rows. Each bind sets the file name, shows the
 * checkbox only in selectionMode, restores its checked state, and attaches the check, play, share
 * and delete listeners. Each listener is built with this adapter and the row position, and the
 * play and delete listeners also get the holder. Through the adapter reference, the listeners can
 * reach the shared mediaPlayer, handler and playbackUpdater fields.
 */
package hearingaid.app;

import app.equalizer.RecordingItem;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the recordings list: name, selection checkbox, play (with seek bar), share and delete.
 * The player state lives here so that only one recording plays at a time.
 */
public final class RecordingsAdapter extends RecyclerView.Adapter<RecordingsAdapter.RecordingViewHolder> {
    /**
     * This is read only at bind time, so a change shows on rows once they are bound again, for
     * example after notifyDataSetChanged.
     */
    public boolean selectionMode = false;
    public MediaPlayer mediaPlayer;
    public Handler handler;
    public Runnable playbackUpdater;
    public RecordingsAdapterListener listener;
    public Context context;
    // The caller's list itself, not a copy, so the activity's changes show on the next notify.
    public List<RecordingItem> items;

    public RecordingsAdapter(Context context, ArrayList<RecordingItem> items, RecordingsAdapterListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        // An empty list gives no rows; unlike the equalizer adapters there is no null check here,
        // so items must be set.
        return items.size();
    }

    @Override
    public final RecordingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating from the parent's context gives the row the RecyclerView's theme, and
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new RecordingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recording, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecordingViewHolder holder, int position) {
        final RecordingItem item = items.get(position);
        holder.nameText.setText(item.fileName);

        holder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        // The old listener is cleared first so restoring the state of a reused row reports nothing.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(item.selected);
        // Like the other listeners below, this one keeps the position from this bind.
        holder.checkBox.setOnCheckedChangeListener(new RecordingCheckListener(this, position));

        // The play and delete listeners get the holder as well as the position, which gives them
        // this row's own views.
        holder.playButton.setOnClickListener(new PlayClickListener(this, holder, position));
        holder.shareButton.setOnClickListener(new ShareClickListener(this, position));
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, holder, position));
    }

    // MARK: Interface RecordingsAdapterListener.
    public interface RecordingsAdapterListener {
    }

    // MARK: Class RecordingViewHolder.
    public static class RecordingViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameText;
        public final CheckBox checkBox;
        public final ImageButton playButton;
        public final ImageButton shareButton;
        public final ImageButton deleteButton;
        /**
         * onBindViewHolder does not reset the player views, so a reused row keeps whatever state
         * was last set on them.
         */
        public final View playerLayout;
        public final TextView elapsedText;
        public final TextView durationText;
        public final SeekBar seekBar;

        /**
         * Each view is looked up once when the row is created, so binding does not search the row
         * again.
         */
        public RecordingViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.recordingName);
            checkBox = itemView.findViewById(R.id.recordingCheck);
            playButton = itemView.findViewById(R.id.recordingPlay);
            shareButton = itemView.findViewById(R.id.recordingShare);
            deleteButton = itemView.findViewById(R.id.recordingDelete);
            playerLayout = itemView.findViewById(R.id.recordingPlayer);
            elapsedText = itemView.findViewById(R.id.recordingElapsed);
            durationText = itemView.findViewById(R.id.recordingDuration);
            seekBar = itemView.findViewById(R.id.recordingSeekBar);
        }
    }
}
