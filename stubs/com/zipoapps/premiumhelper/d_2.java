// Stand-in for the ZipoApps PremiumHelper class d (obfuscated, the premium helper); only the members this app calls. It always answers unpaid.
package com.zipoapps.premiumhelper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.zipoapps.premium.relaunch.RelaunchActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class d_2 {
    private static final String TAG = "PremiumHelperStub";

    /** Opens the premium offer. */
    public final PremiumOffer F = new PremiumOffer();
    /** Happy-moment state. */
    public final HappyMoment r = new HappyMoment();
    /** Contacting support. */
    public final Support E = new Support();
    /** Opening links. */
    public final Links e = new Links();
    /** The configuration. */
    public final ConfigStore i = new ConfigStore();

    /** True when the next app start should not count (e.g. the user left for a share sheet). */
    public volatile boolean ignoreNextAppStart;

    /** Ignores the next app start. */
    public void f() {
        ignoreNextAppStart = true;
    }

    /** Holds the single instance. */
    public static class a_2 {
        private static d_2 instance;

        public static synchronized d_2 a() {
            if (instance == null) {
                instance = new d_2();
            }
            return instance;
        }
    }

    public static class PremiumOffer {
        /** Starts the premium offer screen, with "ads" as its source. */
        public void a(Context context) {
            Intent intent = new Intent(context, RelaunchActivity.class);
            intent.putExtra("source", "ads");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static class HappyMoment {
        /** True while a happy moment is being handled. */
        public final AtomicBoolean a = new AtomicBoolean(false);
    }

    public static class Support {
        /** Opens an e-mail to support, addressed to the first e-mail given (the second if the first is null). */
        public void e(Activity activity, Object email, Object vipEmail) {
            Object address = email != null ? email : vipEmail;
            if (address == null) {
                Log.w(TAG, "No support e-mail configured");
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Log.w(TAG, "No e-mail app", ex);
            }
        }
    }

    public static class Links {
        /** Opens a URL. */
        public void g(Activity activity, String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Log.w(TAG, "No app to open " + url, ex);
            }
        }
    }

    /** An in-memory configuration. */
    public static class ConfigStore {
        private final Map<Object, Object> values = new HashMap<>();

        public synchronized Object get(Object key) {
            return values.get(key);
        }

        /** Sets a value, as the app's configuration of the helper does (e.g. the privacy page address). */
        public synchronized void put(Object key, Object value) {
            values.put(key, value);
        }
    }
}
