package priorities

/** Maps stored priority codes to [Priority] values. */
object PriorityMapping {

    /** 0 is DEFAULT, 1 VERY_LOW and 2 HIGHEST; any other code throws IllegalArgumentException. */
    @JvmStatic
    fun fromCode(code: Int): Priority = when (code) {
        // Codes are spelled out, so reordering the enum keeps stored codes meaning the same.
        0 -> Priority.DEFAULT
        1 -> Priority.VERY_LOW
        2 -> Priority.HIGHEST
        else -> throw IllegalArgumentException("Unknown Priority for value $code")
    }
}
