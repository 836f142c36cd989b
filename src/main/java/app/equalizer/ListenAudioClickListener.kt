package app.equalizer

import android.content.Intent
import android.view.View
import com.zipoapps.premium.relaunch.RelaunchActivity
import com.zipoapps.premiumhelper.d_2
import framework.FrameworkListenAction
import premium.PremiumStatus

/**
 * Handles the listen button as a toggle; each click does at most one step, returning early so a
 * later check only runs once earlier ones pass.
 */
class ListenAudioClickListener(val fragment: HearingAidFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        if (fragment.isListening) {
            fragment.stopPlaying()
            return
        }
        if (!PremiumStatus.hasPremium()) {
            // Without premium, the relaunch offer screen is shown instead
            val activity = fragment.requireActivity()
            d_2.a_2.a()
            val intent = Intent(activity, RelaunchActivity::class.java)
            intent.putExtra("source", "listen_audio_framework")
            activity.startActivity(intent)
            return
        }
        // Without a headset only the headset dialog is shown; listening does not start until a
        // later click finds one.
        if (!fragment.headsetHelper.hasExternalAudioOutput()) {
            fragment.headsetHelper.showHeadsetDialog()
            return
        }
        // Permission is requested last, after premium and headset checks.
        fragment.permissionHelper.ensurePermissions(FrameworkListenAction(fragment))
    }
}
