// Stand-in for the Firebase Installations exception class p3.e (obfuscated); only the members this app calls.
package p3;

public class e_2 extends Exception {
    private static final long serialVersionUID = 1L;

    /** Why the call failed. */
    public final a_2 code;

    public e_2() {
        this(a_2.BAD_CONFIG);
    }

    public e_2(a_2 code) {
        super("Firebase Installations failed: " + code);
        this.code = code;
    }

    public enum a_2 {
        /**
         * Firebase also has the codes UNAVAILABLE and TOO_MANY_REQUESTS; this stub has only
         * BAD_CONFIG.
         */
        BAD_CONFIG
    }
}
