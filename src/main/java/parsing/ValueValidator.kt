package parsing

/** Checks a parsed value. */
fun interface ValueValidator {

    /**
     * value is nullable, so implementations must decide what null yields.
     */
    fun isValid(value: Any?): Boolean
}
