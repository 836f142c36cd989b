package settings

import android.content.Context
import android.content.Intent

import androidx.preference.Preference

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.internal.c_2
import com.yandex.mobile.ads.impl.i5_2
import com.yandex.mobile.ads.impl.n5_2
import com.yandex.mobile.ads.impl.tn0
import com.zipoapps.premiumhelper.ui.preferences.common.OpenSettingsPreference
import com.zipoapps.premiumhelper.ui.settings.PHSettingsActivity
import com.zipoapps.premiumhelper.ui.settings.b_2

import handlers.TaskQueue

import java.util.HashMap

class PreferenceClickHandler(private val target: Any, private val arg: Any) : Continuation<Any?, Any?>, Preference.OnPreferenceClickListener, TaskQueue.Callback, i5_2.a_2 {
    override fun a() = n5_2.d(target as n5_2, arg as tn0)
    override fun onPreferenceClick(it: Preference): Boolean {
        // The builder's field is set only when the preference has a value, otherwise its default
        // is kept.
        val b2 = b_2.a_2()
        (target as OpenSettingsPreference).O?.let { b2.a = it }
        val settingsConfig = b2.a()
        val context = arg as Context
        // Settings are passed to the activity as intent extras; the Context in arg must be able to
        // start activities.
        val intent = Intent(context, PHSettingsActivity::class.java)
        intent.putExtras(settingsConfig.a())
        context.startActivity(intent)
        // Returning true marks the click as handled, so no default preference action follows.
        return true
    }

    override fun then(task: Task<Any?>) = (arg as HashMap<*, *>).let { (target as c_2).b(task, 0L, it) }
}
