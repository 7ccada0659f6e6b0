/*
 * Carries one fetch result: image, sampling flag, source and optional disk-cache key.
 */
package app.image.fetch

import X6.j_2
import a7.g_2

data class ExecuteResult(
    val image: j_2,
    val isSampled: Boolean,
    val dataSource: g_2,
    val diskCacheKey: String?,
)
