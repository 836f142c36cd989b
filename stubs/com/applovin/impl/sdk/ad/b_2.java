// Stand-in for the AppLovin SDK class com.applovin.impl.sdk.ad.b (obfuscated); only the members this app calls.
package com.applovin.impl.sdk.ad;

import com.applovin.impl.v4_2;

public class b_2 {
    /** The source this ad was made from. */
    public final v4_2 source;

    public b_2(v4_2 source) {
        this.source = source;
    }

    /** Makes an ad from the given source. */
    public static Object u(v4_2 source) {
        return new b_2(source);
    }
}
