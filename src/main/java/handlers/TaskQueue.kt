package handlers

/** Queue of tasks run one after another. */
interface TaskQueue {

    /** A queued task; a() runs it. */
    fun interface Callback {

        /**
         * Runs the task; queued tasks run one after another.
         */
        fun a()
    }
}
