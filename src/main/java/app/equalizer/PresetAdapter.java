/*
 * Feeds a RecyclerView with preset names from a caller-supplied list of PresetItem, inflating
 * item_name rows into Holder, which ProfileAdapter also uses for its rows. Each bind sets the
 * name, the selected background and two click listeners, one on the row and one on the name text,
 * each built with this adapter and the row's position.
 */
package app.equalizer;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hearingaid.app.R;

import java.util.ArrayList;

/**
 * Lists the equalizer presets; a tap on a row or its name selects that preset through the
 * listener.
 */
public final class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.Holder> {
    public final Context context;
    /**
     * The list is kept rather than copied, so changes to it show after a notify call; it may be
     * null, which getItemCount reports as zero rows.
     */
    public final ArrayList<PresetItem> presets;
    public final Listener listener;

    /**
     * The controller is stored as a Listener, so this compiles only if EqualizerPresetsController
     * implements this adapter's Listener.
     */
    public PresetAdapter(Context context, ArrayList<PresetItem> presets, EqualizerPresetsController listener) {
        this.context = context;
        this.presets = presets;
        this.listener = listener;
    }

    public interface Listener {
        void selectPreset(int position);
    }

    /** A row showing one name (presets and stored profiles). */
    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView name;

        public Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
        }
    }

    @NonNull
    @Override
    public final Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the row's layout params apply, and attachToRoot is false because
        // the RecyclerView adds the row itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_name, parent, false));
    }

    @Override
    public final void onBindViewHolder(@NonNull Holder holder, int position) {
        PresetItem item = presets.get(position);
        holder.name.setText(item.name);
        // Selected rows get a coloured background.
        holder.itemView.setBackgroundColor(item.selected ? Color.rgb(0x4C, 0xAF, 0x50) : Color.TRANSPARENT);
        // The listeners keep the position from this bind, so they see a new position only after
        // the row is bound again, for example after notifyDataSetChanged.
        holder.itemView.setOnClickListener(new PositionClickListener(this, position));
        holder.name.setOnClickListener(new PositionClickListener2(this, position));
    }

    @Override
    public final int getItemCount() {
        return presets == null ? 0 : presets.size();
    }
}
