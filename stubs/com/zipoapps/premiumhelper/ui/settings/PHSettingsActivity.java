// Stand-in for the ZipoApps PremiumHelper settings screen PHSettingsActivity; an empty activity.
package com.zipoapps.premiumhelper.ui.settings;

import android.app.Activity;

public class PHSettingsActivity extends Activity {
}
