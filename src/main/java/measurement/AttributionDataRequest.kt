package measurement

/** Request to insert attribution data. */
class AttributionDataRequest
