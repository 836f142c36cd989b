// Stand-in for the store purchase state (the billing SDK's premium check); it answers unpaid.
package premium;

public final class PremiumStatus {
    private static volatile boolean premium;

    private PremiumStatus() {
    }

    /** True only if a test has set premium; the stand-in store never reports a purchase. */
    public static boolean hasPremium() {
        return premium;
    }

    /** For tests only; nothing in the app may call this. */
    public static void setPremiumForTest(boolean value) {
        premium = value;
    }
}
