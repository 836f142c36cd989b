package app.listeners;

import android.view.View;

import app.equalizer.HearingAidFragment;

import hearingaid.app.R;

/**
 * Click listener whose action depends on kind; kind 3 (target HearingAidFragment) shows or hides
 * the equalizer band layout.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ActionClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        // Other kinds do nothing; kind 3 needs a HearingAidFragment target.
        if (kind == 3) {
            View bands = ((HearingAidFragment) target).rootView.findViewById(R.id.bands_layout);
            // GONE, not INVISIBLE, so hidden bands free their space.
            bands.setVisibility(bands.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }
}
