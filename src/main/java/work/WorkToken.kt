package work

/** Identifies one run of the work with the given id. */
data class WorkToken(val workId: String)
