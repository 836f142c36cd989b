/*
 * Each time the observed owner starts, checks on an IO thread whether SecretActivityChecker allows
 * the secret activity, then sets up or tears down the debug overlay on the main thread. When
 * allowed, it registers the shared OverlayActivityCallbacks on the application once. It also
 * builds one hidden OverlayView linked to the DebugDataManager, two thirds of the screen in each
 * dimension and placed at the top right. When not allowed, it unregisters the callbacks, detaches
 * the view from the last resumed activity, drops it and disables logging. Because of the
 * registered flag and the null check on overlayView, repeated starts neither register twice nor
 * build a second view.
 */
package debug.overlay

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import hearingaid.app.MyApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import secret.SecretActivityChecker

class OverlayStartObserver(
    private val scope: CoroutineScope,
    private val callbacks: OverlayActivityCallbacks,
    private val application: MyApplication,
) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        // The coroutine runs on Main so that creating the view and changing the decor view happen
        // on the UI thread.
        scope.launch(Dispatchers.Main) {
            val isDebug = withContext(Dispatchers.IO) {
                SecretActivityChecker.canOpenSecretActivity(application)
            }
            val logManager = callbacks.debugDataManager
            if (isDebug) {
                if (!callbacks.registered) {
                    application.registerActivityLifecycleCallbacks(callbacks)
                    callbacks.registered = true
                }
                if (callbacks.overlayView == null) {
                    val view = OverlayView(application.applicationContext)
                    val screenWidth = application.applicationContext.resources.displayMetrics.widthPixels
                    val screenHeight = application.applicationContext.resources.displayMetrics.heightPixels
                    // For example, a 1080 x 2400 screen gives a 720 x 1600 overlay.
                    val overlayWidth = screenWidth * 2 / 3
                    val overlayHeight = screenHeight * 2 / 3
                    val margin = 16f
                    // This puts the overlay's right edge 16dp from the screen's right edge; at
                    // density 2.75 the left margin is 1080 - 720 - 44 = 316 px.
                    val overlayLeftMargin =
                        screenWidth - overlayWidth - (view.resources.displayMetrics.density * margin).toInt()
                    val overlayTopMargin =
                        (margin * view.resources.displayMetrics.density).toInt()
                    view.apply {
                        this.overlayWidth = overlayWidth
                        this.overlayHeight = overlayHeight
                        setLayoutParams(
                            FrameLayout.LayoutParams(overlayWidth, overlayHeight).apply {
                                leftMargin = overlayLeftMargin
                                topMargin = overlayTopMargin
                            }
                        )
                        // The view starts hidden, and onActivityResumed attaches it only once
                        // shown is true.
                        visibility = View.GONE
                        shown = false
                    }
                    callbacks.overlayView = view
                    view.debugDataManager = logManager
                }
            } else {
                if (callbacks.registered) {
                    application.unregisterActivityLifecycleCallbacks(callbacks)
                    callbacks.registered = false
                }
                callbacks.overlayView?.let { view ->
                    callbacks.activityRef?.get()?.window?.decorView?.let { decor ->
                        if (view.parent == decor && decor is ViewGroup) {
                            decor.removeView(view)
                        }
                    }
                }
                callbacks.overlayView = null
                // From now on addLog discards new entries; entries already held stay in the queue.
                logManager.enabled = false
            }
        }
    }

    override fun onResume(owner: LifecycleOwner) = Unit
    override fun onCreate(owner: LifecycleOwner) = Unit
    override fun onStop(owner: LifecycleOwner) = Unit
    override fun onPause(owner: LifecycleOwner) = Unit
    override fun onDestroy(owner: LifecycleOwner) = Unit
}
