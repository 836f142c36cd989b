package actions

/** Action run when an awaited result arrives. */
fun interface ResultAction {

    /**
     * Called when the awaited result arrives; no value comes with it.
     */
    fun invoke()
}
