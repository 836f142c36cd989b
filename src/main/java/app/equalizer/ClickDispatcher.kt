/*
 * Routes a view click to a handler picked by kind, casting target to the type that kind expects,
 * so a mismatched pair throws ClassCastException on click. Kind 0 toggles listening on an
 * EqualizerFragment: a running session is stopped, otherwise premium, then an external audio
 * output, then permissions are checked in that order. Only when all three pass does
 * OboeListenAction start listening.
 */
package app.equalizer

import android.content.Intent
import android.view.View
import com.vungle.ads.K_2
import com.yandex.mobile.ads.features.debugpanel.ui.IntegrationInspectorActivity
import com.zipoapps.premium.relaunch.RelaunchActivity
import com.zipoapps.premiumhelper.d_2
import oboe.OboeListenAction
import premium.PremiumStatus

/**
 * One instance serves one kind; the kind is fixed at construction.
 */
class ClickDispatcher(val target: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val f = target as EqualizerFragment
                if (f.listening) {
                    f.stopListening()
                } else {
                    if (!PremiumStatus.hasPremium()) {
                        // Without premium, the relaunch offer screen is shown instead
                        val activity = f.requireActivity()
                        d_2.a_2.a()
                        val intent = Intent(activity, RelaunchActivity::class.java)
                        intent.putExtra("source", "listen_oboe")
                        activity.startActivity(intent)
                    } else if (!f.headsetHelper.hasExternalAudioOutput()) {
                        f.headsetHelper.showHeadsetDialog()
                    } else {
                        f.permissionHelper.ensurePermissions(OboeListenAction(f))
                    }
                }
            }

            // Any kind other than 0 or 1 falls to the last branch.
            1 -> K_2.c(target as K_2, v)
            else -> IntegrationInspectorActivity.d(target as IntegrationInspectorActivity, v)
        }
    }
}
