package work

/** Stops running work. */
interface WorkLauncher {

    /** Stops the work of token; reason is a stop-reason code (3 means it timed out). */
    fun stopWork(token: WorkToken, reason: Int)
}
