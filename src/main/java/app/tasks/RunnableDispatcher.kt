/*
 * A Runnable whose kind picks an action, casting target and argument to the types that kind
 * expects; a mismatch throws ClassCastException only when run. Kind 0 is what TokenScheduler
 * schedules: it stops a token's work through the scheduler's launcher. Every other kind forwards
 * the pair to a static method.
 */
package app.tasks

import android.view.View
import com.applovin.impl.d0
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.mediation.MaxAd
import com.yandex.mobile.ads.impl.ap0
import com.yandex.mobile.ads.impl.h7_2
import com.yandex.mobile.ads.impl.lt0
import com.yandex.mobile.ads.impl.tn0
import com.yandex.mobile.ads.impl.xl0
import io.appmetrica.analytics.impl.G0_2
import io.appmetrica.analytics.plugins.PluginErrorDetails
import work.WorkToken
import java.util.HashSet

class RunnableDispatcher(
    val kind: Int,
    val target: Any,
    val argument: Any
) : Runnable {

    override fun run() {
        when (kind) {
            // The 3 is passed through to stopWork unchanged.
            0 -> {
                (target as TokenScheduler).workLauncher.stopWork(argument as WorkToken, 3)
            }

            1 -> d0.a(target as d0, argument as View)
            2 -> MaxFullscreenAdImpl.b_2.e(target as MaxFullscreenAdImpl.b_2, argument as MaxAd)
            3 -> ap0.b(target as ap0, argument as h7_2)
            4 -> lt0.g(target as lt0, argument as String)
            5 -> xl0.g(target as HashSet<*>, argument as tn0)
            else -> {
                G0_2.a(
                    target as G0_2,
                    argument as PluginErrorDetails
                )
            }
        }
    }
}
