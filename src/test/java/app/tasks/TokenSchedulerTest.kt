/*
 * Checks that TokenScheduler hands each scheduled WorkToken's stop to the RunnableScheduler with a
 * delay, takes it back on cancel, and that the queued runnable stops the work through WorkLauncher
 * with reason 3.
 */
package app.tasks

import org.junit.Assert.assertEquals
import org.junit.Test
import work.RunnableScheduler
import work.WorkLauncher
import work.WorkToken

class TokenSchedulerTest {

    @Test
    fun stopsWorkWithReasonThreeAfterNinetyMinutesUnlessCancelled() {
        // Insertion order keeps the delays and runnables in scheduling order; cancel removes the
        // entry.
        val queued = LinkedHashMap<Runnable, Long>()
        val scheduler = object : RunnableScheduler {
            override fun cancel(runnable: Runnable) { queued.remove(runnable) }
            override fun scheduleWithDelay(runnable: Runnable, delayMillis: Long) { queued[runnable] = delayMillis }
        }
        val stopped = ArrayList<String>()
        val tokens = TokenScheduler(scheduler, object : WorkLauncher {
            override fun stopWork(token: WorkToken, reason: Int) { stopped += "${token.workId}:$reason" }
        })
        tokens.schedule(WorkToken("kept"))
        tokens.schedule(WorkToken("cancelled"))
        // The cancel passes a separately built token with the same id, so matching does not depend
        // on the instance given to schedule.
        tokens.cancel(WorkToken("cancelled"))

        // 5,400,000 ms is 90 × 60 × 1000; only one entry is left because the cancelled token's
        // runnable was removed.
        assertEquals(listOf(5_400_000L), queued.values.toList())
        queued.keys.forEach(Runnable::run)
        assertEquals(listOf("kept:3"), stopped)
    }
}
