package fetch

/** A fetch was refused because too many were made recently. */
class FetchThrottledException(message: String? = null) : Exception(message)
