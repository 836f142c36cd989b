// Stand-in for the WorkManager internal future class i1.a (obfuscated); only the members this app calls.
package i1;

public class a_2 {
    /** The outcome: null while pending, a b_2 once cancelled, otherwise the value set. */
    public volatile Object b;

    /** Sets the value; returns false if the future is already done. */
    public synchronized boolean set(Object value) {
        if (b != null) {
            return false;
        }
        b = value;
        return true;
    }

    /** Cancels the future; returns false if it is already done. */
    public synchronized boolean cancel() {
        if (b != null) {
            return false;
        }
        b = new b_2();
        return true;
    }

    public boolean isCancelled() {
        return b instanceof b_2;
    }

    /** Marks a cancelled future. */
    public static final class b_2 {
    }
}
