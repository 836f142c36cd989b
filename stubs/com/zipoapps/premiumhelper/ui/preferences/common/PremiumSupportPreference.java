// Stand-in for the ZipoApps PremiumHelper preference PremiumSupportPreference; only the members this app calls.
package com.zipoapps.premiumhelper.ui.preferences.common;

import android.content.Context;

import androidx.preference.Preference;

public class PremiumSupportPreference extends Preference {
    /** The support e-mail. */
    public Object Q;
    /** The support e-mail for premium users. */
    public Object R;

    public PremiumSupportPreference(Context context) {
        super(context);
    }
}
