// Stand-in for the Vungle ads SDK class K (obfuscated); only the members this app calls.
package com.vungle.ads;

import android.util.Log;
import android.view.View;

public class K_2 {
    public static void c(K_2 target, View view) {
        Log.d("VungleStub", "K.c on " + target + " for " + view);
    }

    public static void e(K_2 target, View view) {
        Log.d("VungleStub", "K.e on " + target + " for " + view);
    }
}
