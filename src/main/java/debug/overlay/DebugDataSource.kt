package debug.overlay

import android.content.Context

/**
 * The overlay's side of the debug log: views that follow it and the clear/export actions.
 */
interface DebugDataSource {
    /**
     * Registered views are told through onDataChanged when the logs change.
     */
    fun addListener(listener: OverlayView)
    fun removeListener(listener: OverlayView)
    fun clearLogs()
    fun exportLogs(context: Context)
}
