package app.model.api

import kotlinx.serialization.Serializable

/**
 * Every constructor property defaults to null, so any subset of keys decodes.
 */
@Serializable(with = DashboardWidgetConfigSerializer::class)
data class DashboardWidgetConfig(
    val categoryId: Int? = null,
    val key: String? = null,
    val queryMode: String? = null,
    val pageSize: Int? = null,
    val title: String? = null,
    val showAllLabel: String? = null,
    val showAll: Boolean? = null,
) {
    // Declared outside the constructor so they take no part in equals, hashCode and toString
    var options: ShelfIssuesResponse? = null
    /**
     * Body properties are outside equality. Changing flags does not change equals or hashCode
     * results.
     */
    var flags: Int = 0
}
