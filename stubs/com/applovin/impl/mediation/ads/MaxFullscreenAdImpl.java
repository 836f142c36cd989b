// Stand-in for the AppLovin SDK class MaxFullscreenAdImpl; only the members this app calls.
package com.applovin.impl.mediation.ads;

import android.util.Log;

import com.applovin.mediation.MaxAd;

public class MaxFullscreenAdImpl {

    public static class b_2 {
        public static void e(b_2 target, MaxAd ad) {
            Log.d("AppLovinStub", "MaxFullscreenAdImpl.b.e on " + target + " for " + ad);
        }
    }
}
