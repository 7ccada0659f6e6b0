/*
 * Serializable response where aboResultCode is required, while the user info and error fields
 * default to null when missing.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class AboUserInfoResponse(
    val aboUserInfo: AboUserInfo? = null,
    val aboResultCode: String,
    val customerErrorMessage: String? = null,
    val customerErrorCode: String? = null
)
