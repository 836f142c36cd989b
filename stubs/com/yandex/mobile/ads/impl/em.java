// Stand-in for the Yandex Mobile Ads SDK class em (obfuscated); only the members this app calls.
package com.yandex.mobile.ads.impl;

import android.os.Bundle;

public class em {
    /** The arguments this object was made from (a copy). */
    public final Bundle args;

    public em(Bundle args) {
        this.args = args == null ? new Bundle() : new Bundle(args);
    }

    public interface a_2<T> {
        T fromBundle(Bundle args);
    }
}
