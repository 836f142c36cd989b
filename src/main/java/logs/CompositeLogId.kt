package logs

/** Log id of a card, made of the tag of the data it shows. */
data class CompositeLogId(val dataTag: String)
