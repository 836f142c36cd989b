// Stand-in for the ZipoApps PremiumHelper preference OpenSettingsPreference; only the members this app calls.
package com.zipoapps.premiumhelper.ui.preferences.common;

import android.content.Context;

import androidx.preference.Preference;

public class OpenSettingsPreference extends Preference {
    /** The settings value to pass on, or null. */
    public Object O;

    public OpenSettingsPreference(Context context) {
        super(context);
    }
}
