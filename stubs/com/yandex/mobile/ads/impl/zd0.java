// Stand-in for the Yandex Mobile Ads SDK interface zd0 (obfuscated); a marker interface here.
package com.yandex.mobile.ads.impl;

public interface zd0 {
}
