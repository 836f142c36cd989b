/*
 * Runs one deferred call on a stored target, picked by an integer code. Code 0 starts playback on
 * an AudioframeworkService. Codes 1 to 3 pass the target to a static method of the type it is cast
 * to. Any other code calls o() on the target. The target must be of the type that its code casts
 * to, or run throws ClassCastException.
 */
package app.equalizer;

import com.applovin.impl.y3_2;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.vungle.ads.t_2$a;

import hearingaid.app.AudioframeworkService;

import io.appmetrica.analytics.impl.t0_2;

public final class ActionRunner implements Runnable {
    public final int action;
    public final Object target;

    public ActionRunner(final Object target, final int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                ((AudioframeworkService) this.target).startPlayback();
                return;
            case 1:
                y3_2.m((y3_2) this.target);
                return;
            case 2:
                MaxNativeAdView.c((MaxNativeAdView) this.target);
                return;
            case 3:
                t_2$a.g((com.vungle.ads.t_2) this.target);
                return;
            default:
                ((t0_2) this.target).o();
        }
    }
}
