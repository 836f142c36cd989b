// Stand-in for the Yandex Mobile Ads SDK class IntegrationInspectorActivity; only the members this app calls.
package com.yandex.mobile.ads.features.debugpanel.ui;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class IntegrationInspectorActivity extends Activity {
    public static void d(IntegrationInspectorActivity activity, View view) {
        Log.d("YandexStub", "IntegrationInspectorActivity.d on " + activity + " for " + view);
    }
}
