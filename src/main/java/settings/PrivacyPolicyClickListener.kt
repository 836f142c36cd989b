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
    override fun onPreferenceClick(it: Preference): Boolean {
        (target as Context as? Activity)?.let {
            val h = d_2.a_2.a()
            h.e.g(it, h.i.get(Configuration.PH_PRIVACY_URL) as String)
        }
        return true
    }

    override fun onActivityResult(obj: Any?) {
        val it = obj as Int
        // Only the result code 1347566 triggers the action; any other value is ignored.
        if (it == 1347566) (target as ResultAction).invoke()
    }

    override fun then(o: Any?): Task<Any> {
        // The input is ignored; the continuation always completes with the captured target.
        return Tasks.forResult<Any>(target as c_2.a_2)
    }
}
