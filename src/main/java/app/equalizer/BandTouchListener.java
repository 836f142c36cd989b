package app.equalizer;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps scrolling parents from taking a band slider's vertical drag; the slider still handles it.
 */
public final class BandTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        // False lets the slider handle the same event itself once parents are told not to
        // intercept.
        return false;
    }
}
