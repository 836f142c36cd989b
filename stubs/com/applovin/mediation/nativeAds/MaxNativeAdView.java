// Stand-in for the AppLovin SDK class MaxNativeAdView; only the members this app calls.
package com.applovin.mediation.nativeAds;

import android.util.Log;

public class MaxNativeAdView {
    public static void c(MaxNativeAdView view) {
        Log.d("AppLovinStub", "MaxNativeAdView.c on " + view);
    }
}
