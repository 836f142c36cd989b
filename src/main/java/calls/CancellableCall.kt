package calls

/** A started call that can be cancelled before it completes. */
interface CancellableCall {

    /**
     * Stops the call before it completes.
     */
    fun cancel()
}
