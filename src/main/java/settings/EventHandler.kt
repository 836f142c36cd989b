/*
 * Bundles several callback interfaces over two untyped values, target and arg, and each method
 * casts them to the types its callback needs. The task continuation records the outcome of a
 * remote fetch in shared preferences, under the lock held by the metadata object, and then passes
 * the same task on. The other methods forward to target together with arg.
 */
package settings

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.preference.Preference

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.internal.c_2
import com.yandex.mobile.ads.impl.ed
import com.yandex.mobile.ads.impl.ky
import com.yandex.mobile.ads.impl.nr0
import com.yandex.mobile.ads.impl.zy
import com.zipoapps.premiumhelper.d_2
import com.zipoapps.premiumhelper.ui.preferences.common.PremiumSupportPreference

import fetch.FetchThrottledException

import io.appmetrica.analytics.coreapi.internal.servicecomponents.ActivationBarrierCallback
import io.appmetrica.analytics.impl.J9
import io.appmetrica.analytics.impl.We

import services.IntentTaskService

import java.util.Date

class EventHandler(private val target: Any, private val arg: Any) : Continuation<Any?, Any?>, Preference.OnPreferenceClickListener, nr0.a_2<Any?>, ActivationBarrierCallback, OnCompleteListener<Any> {
    override fun onPreferenceClick(preference: Preference): Boolean {
        // Q and R are read before the activity check, so an arg that is not this preference throws
        // even when target is not an Activity.
        val supportEmail = (arg as PremiumSupportPreference).Q
        val vipSupportEmail = arg.R
        (target as Context as? Activity)?.let {
            d_2.a_2.a().E.e(it, supportEmail, vipSupportEmail)
        }
        return true
    }

    override fun invoke(value: Any?) = zy.e(target as ed.a_2, arg as ky, value as ed)

    override fun onComplete(task: Task<Any>) = (target as IntentTaskService).finish(arg as Intent)

    override fun onWaitFinished() = We.a(target as We, arg as J9)

    override fun then(task: Task<Any?>): Any? = (target as c_2).run {
        // arg supplies the Date whose milliseconds are stored as the fetch time on success.
        val fetchTime = arg as Date
        if (task.isSuccessful) {
            // Record the successful fetch and its time.
            val metadata = h
            // Edits run under metadata.b, so writers that share that lock cannot interleave; apply
            // then writes to disk asynchronously.
            synchronized(metadata.b) {
                metadata.a.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", fetchTime.time).apply()
            }
        } else {
            // Fetch was unsuccessful.
            val exception = task.exception
            // A failed task that has no exception leaves the stored status untouched.
            if (exception != null) {
                // A throttled fetch stores status 2, any other failure stores 1, and a success
                // stores -1 along with the time.
                if (exception is FetchThrottledException) {
                    val metadata = h
                    synchronized(metadata.b) {
                        metadata.a.edit().putInt("last_fetch_status", 2).apply()
                    }
                } else {
                    val metadata = h
                    synchronized(metadata.b) {
                        metadata.a.edit().putInt("last_fetch_status", 1).apply()
                    }
                }
            }
        }
        // Returns the original task, so the next continuation sees the fetch outcome unchanged.
        task
    }
}
