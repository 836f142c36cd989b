package work

/** Runs runnables after a delay. */
interface RunnableScheduler {

    /**
     * Identifies the work by the runnable passed to scheduleWithDelay.
     */
    fun cancel(runnable: Runnable)

    fun scheduleWithDelay(runnable: Runnable, delayMillis: Long)
}
