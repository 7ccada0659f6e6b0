/*
 * Holds one user's identity and optional profile data; only userId and username have no defaults
 * and must be given.
 */
package app.model.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable(with = AboUserInfoSerializer::class)
data class AboUserInfo(
    val userId: String,
    val username: String,
    val displayName: String? = null,
    val freedaysEnd: String? = null,
    val analyticsParams: JsonObject? = null
)
