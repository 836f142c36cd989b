// Stand-in for the Firebase Installations internal class r3.c (obfuscated); only the members this app calls.
package r3;

public final class c_2 {
    private c_2() {
    }

    /** Registration status of a persisted installation entry. */
    public enum a_2 {
        REGISTER_ERROR,
        UNREGISTERED,
        REGISTERED,
        NOT_GENERATED,
        ATTEMPT_MIGRATION
    }
}
