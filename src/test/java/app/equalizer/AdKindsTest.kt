/*
 * Checks that each kind number given to the runner, click and dispatcher classes leads to its own
 * call, seen as a log line that begins with that call's name. Each case clears the log, runs the
 * action on the calling thread and looks for the name in what was logged.
 */
package app.equalizer

import android.view.View
import app.tasks.RunnableDispatcher
import com.applovin.impl.*
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.vungle.ads.*
import com.yandex.mobile.ads.features.debugpanel.ui.IntegrationInspectorActivity
import com.yandex.mobile.ads.impl.*
import io.appmetrica.analytics.impl.*
import io.appmetrica.analytics.plugins.PluginErrorDetails
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** Each ad kind reaches its SDK call (the stand-ins log it). */
@RunWith(RobolectricTestRunner::class)
class AdKindsTest {

    private val view = View(RuntimeEnvironment.getApplication())

    private fun reaches(call: String, action: Runnable) {
        ShadowLog.clear()
        action.run()
        // The trailing space in the prefix stops one name from matching a longer name that starts
        // with it, and the call name doubles as the failure message.
        assertTrue(call, ShadowLog.getLogs().any { it.msg.startsWith("$call ") })
    }

    @Test
    fun actionRunner() {
        reaches("y3.m", ActionRunner(y3_2(), 1))
        reaches("MaxNativeAdView.c", ActionRunner(MaxNativeAdView(), 2))
        reaches("t.a.g", ActionRunner(t_2(), 3))
        reaches("t0.o", ActionRunner(t0_2(), 4))
    }

    @Test
    fun clickActionAndClickDispatcher() {
        reaches("K.e") { ClickAction(K_2(), 1).onClick(view) }
        reaches("K.c") { ClickDispatcher(K_2(), 1).onClick(view) }
        reaches("IntegrationInspectorActivity.d") { ClickDispatcher(IntegrationInspectorActivity(), 2).onClick(view) }
    }

    @Test
    fun runnableDispatcher() {
        // RunnableDispatcher takes the kind as its first argument, unlike the other classes here,
        // which take it last.
        reaches("d0.a", RunnableDispatcher(1, d0(), view))
        reaches("MaxFullscreenAdImpl.b.e", RunnableDispatcher(2, MaxFullscreenAdImpl.b_2(), object : MaxAd {}))
        reaches("ap0.b", RunnableDispatcher(3, ap0(), h7_2()))
        reaches("lt0.g", RunnableDispatcher(4, lt0(), "id"))
        reaches("xl0.g", RunnableDispatcher(5, HashSet<Any>(), tn0()))
        reaches("G0.a", RunnableDispatcher(6, G0_2(), PluginErrorDetails()))
    }
}
