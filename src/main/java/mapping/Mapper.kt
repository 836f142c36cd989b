package mapping

/** Maps one value to another. */
fun interface Mapper {

    /**
     * Returns non-null Any, so every input, null included, must map to some value.
     */
    fun apply(value: Any?): Any
}
