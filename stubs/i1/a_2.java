// Stand-in for the WorkManager internal future class i1.a (obfuscated); only the members this app calls.
package i1;

public class a_2 {
    /** The outcome: null while pending, a b_2 once cancelled, otherwise the value set. */
    public volatile Object b;

    /** Marks a cancelled future. */
    public static final class b_2 {
    }
}
