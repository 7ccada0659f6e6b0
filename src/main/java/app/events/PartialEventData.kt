package app.events

/**
 * Event data with an optional category and comment.
 */
data class PartialEventData(
    /**
     * The event category, or null
     */
    val category: String?,

    /**
     * The event comment, or null
     */
    val comment: String?
)
