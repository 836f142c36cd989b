// Stand-in for the Yandex Mobile Ads SDK class dc0 (obfuscated); only the members this app calls.
package com.yandex.mobile.ads.impl;

import android.os.Bundle;

public class dc0 extends em {
    public dc0(Bundle args) {
        super(args);
    }

    public static em b(Bundle args) {
        return new dc0(args);
    }
}
