/*
 * Moves one overlay view into the decor view of whichever activity resumes and takes it out on
 * pause, so the overlay follows the user across screens. onActivityResumed also keeps a weak
 * reference to the activity and writes its class's simple name into
 * debugDataManager.currentScreen, which later log entries record. registered is a flag for the
 * code that adds and removes these callbacks on the application.
 */
package debug.overlay

import android.app.Activity
import android.view.ViewGroup
import lifecycle.SimpleActivityLifecycleCallbacks
import java.lang.ref.WeakReference

class OverlayActivityCallbacks(
    val debugDataManager: DebugDataManager,
) : SimpleActivityLifecycleCallbacks() {
    /**
     * Not memory leak! This is holder the [OverlayView]
     * untill debugDataManager state set to false.
     */
    var overlayView: OverlayView? = null
    var activityRef: WeakReference<Activity>? = null
    var registered = false
    override fun onActivityResumed(activity: Activity) {
        activityRef = WeakReference(activity)
        debugDataManager.currentScreen = activity::class.java.simpleName
        overlayView?.let { overlay ->
            if (overlay.shown && overlay.parent == null) {
                activity.window.decorView.let { decor ->
                    (decor as ViewGroup).addView(overlay)
                    overlay.bringToFront()
                }
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // The reference is cleared only while it still points at the paused activity.
        if (activityRef?.get() == activity) activityRef = null
        overlayView?.let { overlay ->
            (overlay.parent as? ViewGroup)?.removeView(overlay)
        }
    }
}
