// Stand-in for the Yandex Mobile Ads SDK class u70 (obfuscated); the app only uses it as a type.
package com.yandex.mobile.ads.impl;

public class u70 {
}
