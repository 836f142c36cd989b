/*
 * Tests several small settings-screen listener classes under Robolectric, using a bare activity.
 * EventHandler is checked in two roles: as a task continuation that stores a fetch status and time
 * in preferences, and as a completion listener that stops a service for its start id. The
 * preference click handlers are checked by the intents they start. InsetsListener is checked in
 * three roles: as a caching factory, as a window-insets listener over a layout, and as a lookup
 * keyed by argument pairs.
 */
package settings

import actions.ResultAction
import android.app.Activity
import android.content.Intent
import android.graphics.Insets
import android.view.View
import android.view.WindowInsets
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.internal.c_2
import com.zipoapps.premiumhelper.d_2
import com.zipoapps.premiumhelper.ui.preferences.common.*
import com.zipoapps.premiumhelper.ui.settings.PHSettingsActivity
import configuration.Configuration
import fetch.FetchThrottledException
import format.Serializer
import insets.SystemInsets
import layout.InsetsLayout
import java.util.Date
import kotlin.reflect.typeOf
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import services.IntentTaskService

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * A concrete subclass that Robolectric can build and start. Binding is never used, so onBind
     * returns null.
     */
    class TaskService : IntentTaskService() {
        override fun onBind(intent: Intent?) = null
    }

    /**
     * JUnit creates a new test instance for each method, so every test gets its own activity,
     * preferences and record of started intents.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun eventHandlerRecordsFetchStatusAndFinishesTasks() {
        val prefs = activity.getSharedPreferences("fetch", 0)
        val failed = { e: Exception -> Tasks.forException<Any?>(e) }
        // Each case pairs a task with the status the handler must store: success stores -1, a
        // throttled fetch stores 2, and any other failure stores 1. The date is 100 plus the
        // status in ms, so a stored time shows which case wrote it.
        for ((task, status) in listOf(Tasks.forResult<Any?>(1) to -1, failed(FetchThrottledException()) to 2, failed(IllegalStateException()) to 1)) {
            // then must return the exact task it was given.
            assertSame(task, EventHandler(c_2(prefs), Date(100L + status)).then(task))
            assertEquals(status, prefs.getInt("last_fetch_status", 0))
        }
        // Only the success case, dated 100 − 1 = 99 ms, writes the fetch time. The later failures,
        // dated 102 and 101, leave it unchanged.
        assertEquals(99L, prefs.getLong("last_fetch_time_in_millis", 0L))

        val service = Robolectric.buildService(TaskService::class.java).create().get()
        val intent = Intent("work")
        // The service is started with start id 5 for this intent, and completing the handler's
        // task must stop the service with that same id.
        service.onStartCommand(intent, 0, 5)
        EventHandler(service, intent).onComplete(Tasks.forResult<Any>(Unit))
        assertEquals(5, shadowOf(service).stopSelfResultId)
    }

    @Test
    fun preferenceClicksOpenSupportSettingsAndPrivacyPages() {
        val support = PremiumSupportPreference(activity).apply { Q = "help@example.com" }
        EventHandler(activity, support).onPreferenceClick(support)
        // The started intent's data is a mailto URI built from the string assigned to the
        // preference just above.
        assertEquals("mailto:help@example.com", shadowOf(activity).nextStartedActivity.dataString)

        val settings = OpenSettingsPreference(activity).apply { O = "dark" }
        PreferenceClickHandler(settings, activity).onPreferenceClick(settings)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(PHSettingsActivity::class.java.name, opened.component!!.className)
        // The string assigned to this preference comes back as the settings_config extra of the
        // started settings activity.
        assertEquals("dark", opened.getStringExtra("settings_config"))

        d_2.a_2.a().i.put(Configuration.PH_PRIVACY_URL, "https://example.com/privacy")
        PrivacyPolicyClickListener(activity).onPreferenceClick(support)
        // The listener opens the URL stored under PH_PRIVACY_URL just before the click.
        assertEquals("https://example.com/privacy", shadowOf(activity).nextStartedActivity.dataString)

        var runs = 0
        // Built with an action instead of a context, the listener runs that action from
        // onActivityResult for only one of the two result codes tried.
        val listener = PrivacyPolicyClickListener(ResultAction { runs++ })
        listener.onActivityResult(0)
        listener.onActivityResult(1347566)
        assertEquals(1, runs)
    }

    @Test
    fun insetsListenerCachesDispatchesAndReadsPairs() {
        var calls = 0
        // The factory counts its calls and throws for an empty argument list, which gives one key
        // that succeeds and one that fails.
        val cache = InsetsListener { _: Any?, list: Any? ->
            calls++
            if ((list as List<*>).isEmpty()) throw IllegalStateException() else object : Serializer {}
        }
        // Two rounds of the same two lookups make four requests but only two factory calls, so
        // both the success and the failure are cached.
        repeat(2) {
            assertTrue(cache.getOrCompute(String::class, arrayListOf(typeOf<Int>())).getOrThrow() is Serializer)
            assertTrue(cache.getOrCompute(String::class, arrayListOf<Any>()).isFailure)
        }
        assertEquals(2, calls)

        val layout = InsetsLayout(activity)
        for (used in listOf(Insets.of(8, 2, 4, 8), Insets.of(0, 6, 4, 8))) {
            layout.addView(View(activity).apply { setOnApplyWindowInsetsListener { _, insets -> insets.inset(used) } })
        }
        val raw = WindowInsets.Builder().setSystemWindowInsets(Insets.of(10, 10, 10, 10)).build()
        // Starting from 10 on every side, the first child returns (2, 8, 6, 2) and the second
        // returns (10, 4, 6, 2). The expected result (2, 4, 6, 2) is the per-side minimum of the
        // two.
        val result = InsetsListener(layout).onApplyWindowInsets(layout, SystemInsets(raw))
        assertEquals(listOf(2, 4, 6, 2), listOf(result.left(), result.top(), result.right(), result.bottom()))

        val values = InsetsListener()
        // The private map is filled by reflection, so lookup is tested on its own. Its keys are
        // pairs of the two arguments, and the second part may be null.
        val field = InsetsListener::class.java.getDeclaredField("storage").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        (field.get(values) as MutableMap<Any?, Any?>).putAll(mapOf(Pair("a", null) to "x", Pair("a", "b") to "y"))
        // Lookup matches the pair in order: ("a", null) and ("a", "b") are found, while the
        // reversed pair ("b", "a") is not and gives null.
        assertEquals(listOf("x", "y", null), listOf(values.getValue("a", null), values.getValue("a", "b"), values.getValue("b", "a")))
    }
}
