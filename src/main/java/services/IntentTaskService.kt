package services

import android.app.Service
import android.content.Intent

/**
 * Handles each start intent as one task and stops itself once every started task has finished.
 * Subclasses that override onStartCommand must call super so the task is counted.
 */
abstract class IntentTaskService : Service() {

    private val lock = Any()
    private var runningTasks = 0
    private var lastStartId = 0

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        synchronized(lock) {
            // The latest startId is kept so stopSelfResult is called with the most recent start.
            lastStartId = startId
            runningTasks++
        }
        // Not sticky: a killed process is not restarted just to resume these tasks.
        return START_NOT_STICKY
    }

    /** Marks the task started for intent as done; extra calls with no task running do nothing. */
    fun finish(intent: Intent) {
        synchronized(lock) {
            if (runningTasks == 0) return
            runningTasks--
            if (runningTasks == 0) stopSelfResult(lastStartId)
        }
    }
}
