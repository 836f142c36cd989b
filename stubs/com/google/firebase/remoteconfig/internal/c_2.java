// Stand-in for the Firebase Remote Config internal class c (obfuscated, the fetch handler); only the members this app calls.
package com.google.firebase.remoteconfig.internal;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.Map;

public class c_2 {
    /** Where fetch status and time are stored. */
    public final Metadata h;

    public c_2(SharedPreferences preferences) {
        this.h = new Metadata(preferences);
    }

    /**
     * Continues a fetch. The stand-in has no backend, so the given task is passed on unchanged.
     */
    public Task<?> b(Task<?> task, long minimumInterval, Map<?, ?> extraHeaders) {
        return task;
    }

    /** Fetch metadata: the preferences (a) and the lock guarding writes to them (b). */
    public static class Metadata {
        public final SharedPreferences a;
        public final Object b = new Object();

        public Metadata(SharedPreferences preferences) {
            this.a = preferences;
        }
    }

    /** A fetch response; the app only uses it as a type. */
    public static class a_2 {
    }
}
