package priorities

/** Delivery priority; [PriorityMapping] maps the stored codes 0, 1 and 2 to these. */
enum class Priority {
    /**
     * Order here need not match the codes; PriorityMapping maps them explicitly.
     */
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
