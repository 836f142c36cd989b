package variables

/** A named value that expressions can depend on. */
interface Variable {

    /**
     * The name is how expressions refer to this value.
     */
    fun name(): String
}
