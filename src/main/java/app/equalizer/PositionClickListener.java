/*
 * Row click listener that captures its adapter and position when it is created and, on click,
 * passes that fixed position to the adapter's listener.selectPreset; later changes to the list do
 * not update the position.
 */
package app.equalizer;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {

    public final PresetAdapter owner;
    public final int position;

    public PositionClickListener(PresetAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        this.owner.listener.selectPreset(this.position);
    }
}
