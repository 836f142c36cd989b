// Stand-in for the Firebase class FirebaseApp; only the members this app calls.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    /** The application context. */
    public final Context a;

    private boolean deleted;

    public FirebaseApp(Context context) {
        this.a = context;
    }

    /** Checks that the app is still usable. */
    public void a() {
        if (deleted) {
            throw new IllegalStateException("FirebaseApp was deleted");
        }
    }

    public void delete() {
        deleted = true;
    }
}
