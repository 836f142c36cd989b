package measurement

/** Request to register a web attribution source. */
class WebSourceRegistrationRequest
