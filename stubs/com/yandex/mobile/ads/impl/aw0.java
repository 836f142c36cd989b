// Stand-in for the Yandex Mobile Ads SDK class aw0 (obfuscated); only the members this app calls.
package com.yandex.mobile.ads.impl;

import android.os.Bundle;

public class aw0 extends em {
    public aw0(Bundle args) {
        super(args);
    }

    public static em b(Bundle args) {
        return new aw0(args);
    }
}
