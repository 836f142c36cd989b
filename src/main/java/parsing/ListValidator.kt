package parsing

/** Checks a parsed list. */
fun interface ListValidator {

    /**
     * Takes List<*>, so it accepts any element type without casts.
     */
    fun isNotEmpty(list: List<*>): Boolean
}
