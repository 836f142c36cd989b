/*
 * Wraps a single target for three callbacks. A preference click hands the activity and the
 * configured privacy URL to a call on the shared helper instance. A result callback reacts to one
 * result code, and a continuation completes at once with the target.
 */
package settings

import actions.ResultAction

import android.app.Activity
import android.content.Context

import androidx.preference.Preference

import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.internal.c_2
import com.zipoapps.premiumhelper.d_2

import configuration.Configuration

import results.ResultCallback

class PrivacyPolicyClickListener(private val target: Any) : SuccessContinuation<Any?, Any>, Preference.OnPreferenceClickListener, ResultCallback {
    override fun onPreferenceClick(preference: Preference): Boolean {
        (target as Context as? Activity)?.let {
            val premiumHelper = d_2.a_2.a()
            // The configuration value is cast to String, so a setting of any other type throws
            // ClassCastException.
            premiumHelper.e.g(it, premiumHelper.i.get(Configuration.PH_PRIVACY_URL) as String)
        }
        return true
    }

    override fun onActivityResult(result: Any?) {
        val resultCode = result as Int
        // Any other code is ignored, and a result that is not an Int throws at the cast.
        if (resultCode == 1347566) (target as ResultAction).invoke()
    }

    override fun then(o: Any?): Task<Any> {
        // Ignores o and returns a task that has already completed with target as its result.
        return Tasks.forResult<Any>(target as c_2.a_2)
    }
}
