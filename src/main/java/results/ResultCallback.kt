package results

/** Receives the result of a started activity. */
fun interface ResultCallback {

    /**
     * obj may be null; its type depends on what the started activity returns.
     */
    fun onActivityResult(obj: Any?)
}
