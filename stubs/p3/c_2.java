// Stand-in for the Firebase Installations internal class p3.c (obfuscated, the installations service); only the members this app calls.
package p3;

import com.google.firebase.FirebaseApp;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import r3.a_2;

public class c_2 {
    /** In-process lock around reads and writes of the persisted entry. */
    public static final Object m = new Object();

    /** How long a new auth token stays valid. */
    public static final long TOKEN_LIFETIME_MILLIS = 60L * 60L * 1000L;

    public final FirebaseApp a_6;
    /** The persisted entry. */
    public final Store c = new Store();
    /** Checks on entries. */
    public final Utils d = new Utils();
    /** Listeners told when the id changes. */
    public final Set<q3.a_2> k = new HashSet<>();
    public String j;

    /** The last error reported through g, or null. */
    public Exception lastError;
    /** The last entry reported through h, or null. */
    public a_2 lastResult;

    public c_2(FirebaseApp app) {
        this.a_6 = app;
    }

    /** Refreshes the auth token of an entry; the status is kept. */
    public a_2 c(a_2 entry) throws e_2 {
        a_2 updated = new a_2(entry.b, entry.c);
        // The token is a random UUID made on the device, while Firebase Installations gets tokens
        // from its backend.
        updated.authToken = UUID.randomUUID().toString();
        updated.tokenExpiresAtMillis = System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS;
        return updated;
    }

    /** Registers an entry, making an id first if it has none. */
    public a_2 f(a_2 entry) throws e_2 {
        // The id is made and marked registered on the device, with no call to the Firebase
        // backend.
        String id = entry.b != null ? entry.b : UUID.randomUUID().toString();
        a_2 updated = new a_2(id, r3.c_2.a_2.REGISTERED);
        updated.authToken = UUID.randomUUID().toString();
        updated.tokenExpiresAtMillis = System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS;
        return updated;
    }

    /** Reports a failure. */
    public void g(Exception error) {
        lastError = error;
    }

    /** Reports an updated entry. */
    public void h(a_2 entry) {
        lastResult = entry;
    }

    /** Holds the persisted entry; it starts with no id. */
    public static class Store {
        private a_2 entry = new a_2(null, r3.c_2.a_2.NOT_GENERATED);

        public synchronized a_2 c() {
            return entry;
        }

        public synchronized void b(a_2 entry) {
            this.entry = entry;
        }
    }

    public static class Utils {
        /** True when the entry needs a new auth token. */
        public boolean a(a_2 entry) {
            return entry.c != r3.c_2.a_2.REGISTERED
                    || entry.authToken == null
                    || System.currentTimeMillis() >= entry.tokenExpiresAtMillis;
        }
    }
}
