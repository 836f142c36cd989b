/*
 * Routes several callbacks through two untyped values, target and arg, casting them in each
 * method. The preference click builds a settings configuration and starts the settings screen with
 * it as extras. The navigation listener switches the home screen's visible fragment by hiding the
 * current one and showing the tagged one, or it opens the recordings screen.
 */
package settings

import android.content.Context
import android.content.Intent
import android.view.MenuItem

import androidx.fragment.app.FragmentManager
import androidx.preference.Preference

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.material.navigation.NavigationBarView
import com.google.firebase.remoteconfig.internal.c_2
import com.yandex.mobile.ads.impl.i5_2
import com.yandex.mobile.ads.impl.n5_2
import com.yandex.mobile.ads.impl.tn0
import com.zipoapps.premiumhelper.ui.preferences.common.OpenSettingsPreference
import com.zipoapps.premiumhelper.ui.settings.PHSettingsActivity
import com.zipoapps.premiumhelper.ui.settings.b_2

import handlers.TaskQueue

import hearingaid.app.HomeActivity
import hearingaid.app.R
import hearingaid.app.RecordingsActivity

import java.util.HashMap

class PreferenceClickHandler(private val target: Any, private val arg: Any) : Continuation<Any?, Any?>, Preference.OnPreferenceClickListener, TaskQueue.Callback, i5_2.a_2, NavigationBarView.OnItemSelectedListener {
    override fun a() = n5_2.d(target as n5_2, arg as tn0)
    override fun onPreferenceClick(preference: Preference): Boolean {
        val builder = b_2.a_2()
        (target as OpenSettingsPreference).O?.let { builder.a = it }
        val settingsConfig = builder.a()
        // arg supplies the Context used both to build the intent and to start it.
        val context = arg as Context
        val intent = Intent(context, PHSettingsActivity::class.java)
        intent.putExtras(settingsConfig.a())
        context.startActivity(intent)
        return true
    }

    /**
     * Passes the task, 0L and the map from arg to c_2.b and returns its result.
     */
    override fun then(task: Task<Any?>) = (arg as HashMap<*, *>).let { (target as c_2).b(task, 0L, it) }

    /** Bottom navigation of HomeActivity: shows the chosen fragment in place of the current one. */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val activity = target as HomeActivity
        val fragmentManager = arg as FragmentManager
        // Both tabs reuse fragments already added under these tags; if the tag is missing, false
        // is returned and the tab is not selected.
        val next = when (item.itemId) {
            R.id.nav_hearing_aid -> fragmentManager.findFragmentByTag("audio_fw")
            R.id.nav_equalizer -> fragmentManager.findFragmentByTag("oboe")
            else -> {
                // Recordings open in their own screen, so the selected tab stays as it was.
                activity.startActivity(Intent(activity, RecordingsActivity::class.java))
                return false
            }
        } ?: return false
        // Reselecting the fragment already shown skips the transaction but still returns true.
        if (next !== activity.currentFragment) {
            val transaction = fragmentManager.beginTransaction()
            activity.currentFragment?.let { transaction.hide(it) }
            // hide and show keep both fragments alive, so switching back keeps their state; commit
            // runs the transaction later, not at once.
            transaction.show(next).commit()
            activity.currentFragment = next
        }
        return true
    }
}
