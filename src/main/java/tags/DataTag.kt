package tags

/** Identifies a piece of card data by its id. */
data class DataTag(val id: String)
