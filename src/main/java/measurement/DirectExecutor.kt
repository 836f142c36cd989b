package measurement

import java.util.concurrent.Executor

/**
 * Runs each command at once on the calling thread; kind only records the value callers pass (0).
 */
class DirectExecutor(val kind: Int) : Executor {

    /**
     * Runs synchronously, so an exception from command reaches the caller of execute.
     */
    override fun execute(command: Runnable) = command.run()
}
