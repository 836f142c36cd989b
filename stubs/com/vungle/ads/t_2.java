// Stand-in for the Vungle ads SDK class t (obfuscated); the app only casts to it.
package com.vungle.ads;

public class t_2 {
}
