// Stand-in for the ZipoApps PremiumHelper settings configuration class b (obfuscated); only the members this app calls.
package com.zipoapps.premiumhelper.ui.settings;

import android.os.Bundle;

public class b_2 {
    public static final String KEY = "settings_config";

    /** The configured value, or null for the default. */
    public final Object value;

    public b_2(Object value) {
        this.value = value;
    }

    /** The configuration as intent extras. */
    public Bundle a() {
        Bundle bundle = new Bundle();
        if (value != null) {
            bundle.putString(KEY, String.valueOf(value));
        }
        return bundle;
    }

    /** Builder. */
    public static class a_2 {
        public Object a;

        public a_2() {
        }

        public b_2 a() {
            return new b_2(a);
        }
    }
}
