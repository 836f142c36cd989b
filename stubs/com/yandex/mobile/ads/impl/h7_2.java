// Stand-in for the Yandex Mobile Ads SDK class h7 (obfuscated); the app only casts to it.
package com.yandex.mobile.ads.impl;

public class h7_2 {
}
