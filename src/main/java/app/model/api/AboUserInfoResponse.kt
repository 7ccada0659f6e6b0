/*
 * Pairs aboResultCode, which has no default, with aboUserInfo and the customer error fields, which
 * default to null.
 */
package app.model.api

import kotlinx.serialization.Serializable

@Serializable(with = AboUserInfoResponseSerializer::class)
data class AboUserInfoResponse(
    val aboUserInfo: AboUserInfo? = null,
    val aboResultCode: String,
    val customerErrorMessage: String? = null,
    val customerErrorCode: String? = null
)
