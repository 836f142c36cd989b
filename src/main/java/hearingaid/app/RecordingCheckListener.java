package hearingaid.app;

import app.equalizer.RecordingItem;

import android.widget.CompoundButton;

public final class RecordingCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final RecordingsAdapter adapter;
    public final int position; // Position of the recording item in the list.

    public RecordingCheckListener(RecordingsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Handle the checkbox change (select or deselect recording).
        final RecordingsActivity parentActivity = (RecordingsActivity) adapter.listener;
        // position indexes the activity's current list, so it must match the list the adapter was
        // bound from.
        parentActivity.recordings.get(position).selected = isChecked;

        // Rescans every item rather than tracking the latest change: with two items checked,
        // unchecking one still leaves hasSelection true. invalidateOptionsMenu then reruns
        // onPrepareOptionsMenu with the new flag.
        parentActivity.hasSelection = false;
        for (RecordingItem item_ : parentActivity.recordings) {
            if (item_.selected) {
                parentActivity.hasSelection = true;
                break;
            }
        }

        // Refresh the menu items.
        parentActivity.invalidateOptionsMenu();
    }
}
