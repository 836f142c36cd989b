package hearingaid.app

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import debug.overlay.DebugDataManager
import debug.overlay.OverlayActivityCallbacks
import debug.overlay.OverlayStartObserver
import kotlinx.coroutines.MainScope

/**
 * The application: on every start of the app process it checks whether the debug overlay may be shown.
 */
class MyApplication : Application() {

    // Lives as long as the process, so it is never cancelled.
    val appScope = MainScope()

    override fun onCreate() {
        super.onCreate()
        // ProcessLifecycleOwner reports the whole app's start and stop, not each activity's; one
        // DebugDataManager serves the process.
        ProcessLifecycleOwner.get().lifecycle.addObserver(
            OverlayStartObserver(appScope, OverlayActivityCallbacks(DebugDataManager()), this)
        )
    }
}
