/*
 * Keeps one pending stop runnable per token, guarded by lock. schedule records the runnable before
 * handing it to the scheduler, and cancel removes it and unschedules it. Scheduler calls happen
 * outside the lock.
 */
package app.tasks

import work.RunnableScheduler
import work.WorkLauncher
import work.WorkToken
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

/** Stops a token's work once [delayMillis] have passed, unless it is cancelled before. */
class TokenScheduler(
    val scheduler: RunnableScheduler,
    val workLauncher: WorkLauncher
) {
    /**
     * 90 minutes equals 5,400,000 ms.
     */
    val delayMillis = TimeUnit.MINUTES.toMillis(90)
    val lock = Any()
    val pending = LinkedHashMap<WorkToken, Runnable>()

    fun cancel(token: WorkToken) {
        val runnable = synchronized(lock) {
            pending.remove(token)
        }
        if (runnable != null) {
            scheduler.cancel(runnable)
        }
    }

    fun schedule(token: WorkToken) {
        val runnable = RunnableDispatcher(0, this, token)
        synchronized(lock) {
            pending[token] = runnable
        }
        scheduler.scheduleWithDelay(runnable, delayMillis)
    }
}
