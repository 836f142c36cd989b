// Stand-in for the Yandex Mobile Ads SDK class tn0 (obfuscated); the app only casts to it.
package com.yandex.mobile.ads.impl;

public class tn0 {
}
