// Stand-in for the Firebase class FirebaseApp; only the members this app calls.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    /** The application context. */
    public final Context a;

    /**
     * Firebase makes apps through initializeApp and has no public constructor; this stub is built
     * directly.
     */
    public FirebaseApp(Context context) {
        this.a = context;
    }

    /** Checks that the app is still usable; it is never deleted here. */
    public void a() {
    }
}
