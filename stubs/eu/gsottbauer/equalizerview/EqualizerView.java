// Stand-in for the EqualizerView library view (animated equalizer bars); only the members this app uses.
package eu.gsottbauer.equalizerview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class EqualizerView extends LinearLayout {
    private static final int BAR_COUNT = 4;
    private static final int BAR_COLOR = Color.rgb(0x4C, 0xAF, 0x50);
    private static final long[] BAR_DURATIONS = {300L, 400L, 350L, 450L};

    /** True while the bars are animating. */
    public Boolean f = Boolean.FALSE;
    /** True when the bars were last set still because of battery-save mode. */
    public boolean n;
    /** The playing animation. */
    public AnimatorSet d;
    /** The stop (collapse) animation. */
    public AnimatorSet e;
    /** The animators of the last animation built. */
    public ArrayList<Animator> c = new ArrayList<>();
    /** The bar views. */
    public ArrayList<View> b = new ArrayList<>();

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        a();
    }

    /** Builds the bars (if none are there yet). */
    public void a() {
        if (!b.isEmpty()) {
            return;
        }
        int margin = Math.round(2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < BAR_COUNT; i++) {
            View bar = new View(getContext());
            bar.setBackgroundColor(BAR_COLOR);
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            params.setMargins(margin, 0, margin, 0);
            addView(bar, params);
            b.add(bar);
        }
    }

    /** Resets the bars: stops the animations and removes the bars. */
    public void b() {
        if (d != null) {
            d.cancel();
            d = null;
        }
        if (e != null) {
            e.cancel();
            e = null;
        }
        c.clear();
        for (View bar : b) {
            removeView(bar);
        }
        b.clear();
        n = false;
    }

    /** Starts the bars moving; in battery-save mode they are set to still heights instead. */
    public void animateBars() {
        f = Boolean.TRUE;
        a();
        if (e != null && e.isStarted()) {
            e.cancel();
        }
        PowerManager power = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        if (power != null && power.isPowerSaveMode()) {
            for (int i = 0; i < b.size(); i++) {
                b.get(i).setScaleY(0.4f + 0.15f * i);
            }
            n = true;
            return;
        }
        if (d == null) {
            ArrayList<Animator> animators = new ArrayList<>();
            for (int i = 0; i < b.size(); i++) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(b.get(i), "scaleY", 0.2f, 1f);
                animator.setDuration(BAR_DURATIONS[i % BAR_DURATIONS.length]);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.REVERSE);
                animators.add(animator);
            }
            c.clear();
            c.addAll(animators);
            d = new AnimatorSet();
            d.playTogether(animators);
        }
        if (d.isPaused()) {
            d.resume();
        } else if (!d.isStarted()) {
            d.start();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (View bar : b) {
            bar.setPivotY(h);
        }
    }
}
