// Stand-in for the Yandex Mobile Ads SDK class i52 (obfuscated); the app only casts to it.
package com.yandex.mobile.ads.impl;

public class i52 {
}
