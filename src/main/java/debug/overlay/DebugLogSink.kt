package debug.overlay

/**
 * The app's side of the debug log: where events are reported.
 */
interface DebugLogSink {
    /**
     * Reports one event; success false marks it as failed.
     */
    fun logNetworkEvent(title: String, details: String, success: Boolean)
}
