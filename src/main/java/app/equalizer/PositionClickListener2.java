/*
 * Click listener holding a PresetAdapter and the row index it was built for; each click forwards
 * that stored index, unchanged, to owner.listener.selectPreset.
 */
package app.equalizer;

import android.view.View;

public final class PositionClickListener2 implements View.OnClickListener {

    public final PresetAdapter owner;
    public final int position;

    public PositionClickListener2(PresetAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        this.owner.listener.selectPreset(this.position);
    }
}
