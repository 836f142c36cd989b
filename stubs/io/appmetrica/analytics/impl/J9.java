// Stand-in for the AppMetrica SDK class J9 (obfuscated); the app only casts to it.
package io.appmetrica.analytics.impl;

public class J9 {
}
