package measurement

/** Request for attribution debug keys. */
class DebugKeysRequest
