/*
 * Shows the stored HearingProfile list in a RecyclerView with PresetAdapter's Holder and item_name
 * row, colouring selected profiles. A long press on a row calls showOptions, and the chosen item
 * leads to showRename or showDelete. Each confirming button gets a ProfileSlot built from the
 * controller and the position. Dialogs are built on controller.host, while rows are inflated from
 * the adapter's own context.
 */
package app.equalizer;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import hearingaid.app.R;

import java.util.ArrayList;

/**
 * Lists the stored profiles; a long press offers rename and delete.
 */
public final class ProfileAdapter extends RecyclerView.Adapter<PresetAdapter.Holder> {
    public final Context context;
    /** The controller's own list (null until loaded), so its changes show here. */
    public final ArrayList<HearingProfile> profiles;
    /**
     * Supplies host, the Context that every dialog here is built on.
     */
    public final EqualizerPresetsController controller;

    public ProfileAdapter(Context context, ArrayList<HearingProfile> profiles, EqualizerPresetsController controller) {
        this.context = context;
        this.profiles = profiles;
        this.controller = controller;
    }

    public interface Listener {
        void selectPreset(int position);
    }

    @NonNull
    @Override
    public final PresetAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PresetAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.item_name, parent, false));
    }

    @Override
    public final void onBindViewHolder(@NonNull PresetAdapter.Holder holder, final int position) {
        HearingProfile profile = profiles.get(position);
        holder.name.setText(profile.name);
        holder.itemView.setBackgroundColor(profile.selected ? Color.rgb(0x4C, 0xAF, 0x50) : Color.TRANSPARENT);
        // The handler keeps the position from this bind, so the dialogs act on that index in
        // profiles.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showOptions(position);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    @Override
    public final int getItemCount() {
        return profiles == null ? 0 : profiles.size();
    }

    /** Offers rename (item 0) and delete (item 1) for the profile at position. */
    public final void showOptions(final int position) {
        final Context host = controller.host;
        CharSequence[] items = {host.getString(R.string.profile_rename), host.getString(R.string.profile_delete)};
        new AlertDialog.Builder(host)
                .setTitle(R.string.profile_options)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any item other than 0 is treated as delete; the list has two items, so
                        // that is item 1.
                        if (which == 0) {
                            showRename(position);
                        } else {
                            showDelete(position);
                        }
                    }
                })
                .show();
    }

    /**
     * The position must still be a valid index into profiles, because the current name is read to
     * fill the text field. The same profile object is handed to RenameProfileListener along with
     * the dialog view.
     */
    public final void showRename(int position) {
        final Context host = controller.host;
        // The parent is null because the dialog, not a layout, becomes the view's parent.
        View dialogView = LayoutInflater.from(host).inflate(R.layout.dialog_rename_profile, null);
        ((EditText) dialogView.findViewById(R.id.editTextRenamePfoile)).setText(profiles.get(position).name);
        new AlertDialog.Builder(host)
                .setTitle(R.string.profile_rename)
                .setView(dialogView)
                .setPositiveButton(R.string.profile_rename,
                        new RenameProfileListener(new ProfileSlot(controller, position), dialogView, profiles.get(position)))
                .setNegativeButton(R.string.profile_cancel, new CancelDialogListener())
                .show();
    }

    /**
     * Only asks for confirmation; the delete itself is left to DeleteProfileListener, which is
     * given a ProfileSlot for this position.
     */
    public final void showDelete(int position) {
        new AlertDialog.Builder(controller.host)
                .setMessage(R.string.profile_delete_message)
                .setPositiveButton(R.string.profile_delete, new DeleteProfileListener(new ProfileSlot(controller, position)))
                .setNegativeButton(R.string.profile_cancel, new DismissDialogListener())
                .show();
    }
}
