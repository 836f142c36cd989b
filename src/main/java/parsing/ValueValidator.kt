package parsing

/** Checks a parsed value. */
fun interface ValueValidator {

    fun isNonNegative(value: Any?): Boolean
}
