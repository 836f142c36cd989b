// Stand-in for the AppLovin SDK class v4 (obfuscated); the app only casts to it.
package com.applovin.impl;

public class v4_2 {
}
