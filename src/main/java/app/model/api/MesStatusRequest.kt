/*
 * Request body holding a single appKey, which has a built-in default value.
 */
package app.model.api

import kotlinx.serialization.Serializable

@Serializable(with = MesStatusRequestSerializer::class)
data class MesStatusRequest(
    val appKey: String = "YOUR_APP_KEY"
)
