/*
 * One-shot timer that, after one second, resends the fragment's stored gains and noise strength to
 * LiveEffectEngine, but only if the fragment is still listening at that moment.
 */
package app.equalizer;

import android.os.CountDownTimer;

import hearingaid.app.LiveEffectEngine;

public final class GainRestoreTimer extends CountDownTimer {
    public final EqualizerFragment fragment;

    public GainRestoreTimer(EqualizerFragment fragment) {
        // Total time and tick interval are both 1000 ms, so only onFinish does any work.
        super(1000L, 1000L);
        this.fragment = fragment;
    }

    @Override
    public final void onFinish() {
        if (fragment.listening) {
            LiveEffectEngine.setLeftRightGainFactors(fragment.leftGain, fragment.rightGain);
            LiveEffectEngine.setNoiseReductionStrength(fragment.noiseStrength);
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }
}
