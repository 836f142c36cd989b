package measurement

/** Request to delete attribution registrations. */
class DeletionRequest
