// Stand-in for the Firebase Installations internal class r3.a (obfuscated, a persisted entry); only the members this app calls.
package r3;

public class a_2 {
    /** The installation id, or null if none was made yet. */
    public String b;
    /** The registration status. */
    public c_2.a_2 c;
    /** The auth token, or null if none. */
    public String authToken;
    /** When the auth token stops being valid, in milliseconds since the epoch. */
    public long tokenExpiresAtMillis;

    public a_2(String id, c_2.a_2 status) {
        this.b = id;
        this.c = status;
    }

    public c_2.a_2 f() {
        return c;
    }
}
