package app.equalizer;

import android.os.CountDownTimer;

import hearingaid.app.LiveEffectEngine;

/**
 * One-shot 1-second timer that sends the current gain and noise settings to the engine again.
 */
public final class GainRestoreTimer extends CountDownTimer {
    public final EqualizerFragment fragment;

    public GainRestoreTimer(EqualizerFragment fragment) {
        super(1000L, 1000L);
        this.fragment = fragment;
    }

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        EqualizerFragment f = this.fragment;
        // Each value is sent only if still listening when the timer ends.
        if (f.listening) {
            LiveEffectEngine.setLeftRightGainFactors(f.leftGain, f.rightGain);
        }
        EqualizerFragment f2 = this.fragment;
        if (f2.listening) {
            LiveEffectEngine.setNoiseReductionStrength(f2.noiseStrength);
        }
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long millisUntilFinished) {
    }
}
