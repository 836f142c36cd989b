// Stand-in for the Vungle ads SDK class t$a (obfuscated, written as a top-level class); only the members this app calls.
package com.vungle.ads;

import android.util.Log;

public class t_2$a {
    public static void g(t_2 target) {
        Log.d("VungleStub", "t.a.g on " + target);
    }
}
