/*
 * Turns an ApiException into the text shown to the user. API errors are resolved by HTTP status,
 * and for 403 also by the error code in the parsed body. HTTP errors are resolved by status or,
 * without a response, by the cause. Anything else, including a null exception, gets the general
 * error string.
 */
package app.error

import android.app.Application
import app.R
import app.imagecache.ApiException
import app.imagecache.ErrorType
import timber.log.Timber
import app.model.api.ApiErrorResponse
import app.util.DateHelper
import java.net.SocketTimeoutException

/**
 * Resolves API errors to user-friendly messages based on response codes and error bodies
 */
class ErrorMessageResolver(
    val application: Application,
    val dateUtil: DateHelper
) {

    fun resolveErrorMessage(apiException: ApiException?): String {
        val type = apiException?.type
        val context = application

        // Inside both typed branches, apiException is non-null, since a null exception yields a
        // null type and falls through to else.
        return when (type) {
            ErrorType.API_ERROR -> {
                var errorBody = ApiErrorResponse()
                // If parsing throws, errorMessage becomes an empty string and errorBody keeps its
                // default instance. If parsing returns null, the default instance's formatMessage
                // is used.
                val errorMessage: String = try {
                    val parsedBody = apiException.parseErrorBody()
                    if (parsedBody != null) {
                        errorBody = parsedBody
                    }
                    errorBody.formatMessage
                } catch (e: Exception) {
                    Timber.e("Error while getErrorBodyAs: ${e.message}")
                    ""
                }

                val code = apiException.response?.code()
                // A missing response gives a null code, which lands in else. Codes 400, 401 and
                // 422 pass the server's formatted message through, which may be empty after a
                // parse failure.
                when (code) {
                    401, 400 -> errorMessage
                    402 -> "HTTP Error 402"
                    // Matched on the body's error code: voucher codes map to localized strings,
                    // and unknown codes to plain 403 Forbidden.
                    403 -> when (errorBody.error) {
                        "forbidden_devicelimit"    -> "403 Forbidden (forbidden_devicelimit)"
                        "forbidden_issue"          -> "403 Forbidden (forbidden_issue)"
                        "forbidden"                -> "403 Forbidden (forbidden)"
                        // ── Voucher redemption errors ────────────────────────────────
                        "invalid.code"             -> context.getString(R.string.voucher_error_invalid_code)
                        "invalid.already_owned"    -> context.getString(R.string.voucher_error_already_owned)
                        "invalid.depleted"         -> context.getString(R.string.voucher_error_depleted)
                        "invalid.expired"          -> context.getString(R.string.voucher_error_expired)
                        "invalid.issue_not_permitted" -> context.getString(R.string.voucher_error_issue_not_permitted)
                        "invalid.status"           -> context.getString(R.string.voucher_error_invalid_status)
                        "invalid.locked"           -> context.getString(R.string.voucher_error_locked)
                        "invalid.future"           -> {
                            // Both voucher dates must be present to fill the message. For example,
                            // validFrom set but validTo null falls back to the fixed
                            // invalid.future text.
                            val validFrom  = errorBody.voucher?.validFrom
                            val validUntil = errorBody.voucher?.validTo
                            if (validFrom != null && validUntil != null)
                                context.getString(
                                    R.string.voucher_error_invalid_future,
                                    dateUtil.formatIso8601Date(validFrom),
                                    dateUtil.formatIso8601Date(validUntil)
                                )
                            else
                                "403 Forbidden (invalid.future)"
                        }
                        "feature_disabled" -> context.getString(R.string.voucher_error_feature_disabled)
                        else               -> "403 Forbidden"
                    }
                    404 -> "404 Not Found"
                    422 -> errorMessage
                    500 -> context.getString(R.string.error_no_connection_alternative_title)
                    501 -> context.getString(R.string.error_http_unrelated)
                    503 -> context.getString(R.string.error_http_error_server_down_title)
                    else -> context.getString(R.string.error_http_error)
                }
            }
            ErrorType.HTTP_ERROR -> {
                val response = apiException.response
                // With a response, only 500 and 503 get their own strings. Without one, a
                // SocketTimeoutException cause means no connection; otherwise the exception's
                // message, or the general string if that is null, is used.
                if (response != null) {
                    when (response.code()) {
                        500 -> context.getString(R.string.error_no_connection_alternative_title)
                        503 -> context.getString(R.string.error_http_error_server_down_title)
                        else -> context.getString(R.string.error_http_error_title)
                    }
                } else if (apiException.cause is SocketTimeoutException) {
                    context.getString(R.string.error_no_connection_title)
                } else {
                    apiException.message ?: context.getString(R.string.error_general)
                }
            }
            else -> context.getString(R.string.error_general)
        }
    }
}
