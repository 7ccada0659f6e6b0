/*
 * The Kotlin property isMesSiteEnabled travels under the key mesSiteEnabled; absent values give a
 * null URL and false.
 */
package app.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable(with = MesStatusResponseSerializer::class)
data class MesStatusResponse(
    val mesSiteUrl: String? = null,
    @SerialName("mesSiteEnabled") val isMesSiteEnabled: Boolean = false
)
