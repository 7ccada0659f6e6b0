/*
 * Holds an error body decoded with kotlinx.serialization, where every field has a default so
 * missing JSON keys still decode, and builds a one-line summary from whichever text fields are
 * non-empty.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApiErrorResponse(
    val error: String = "",
    val exception: String = "",
    val message: String = "",
    val path: String = "",
    val reason: String = "",
    val status: Int = -1,
    val details: List<ApiErrorResponseDetail>? = null,
    val voucher: Voucher? = null,
    @SerialName(value = "error_description")  val errorDescription: String = "",
) {
    val errorMessageString: String
        get() {
            // Status -1 is the default, so it is left out when the body carried no status.
            var string = if (status == -1) {
                "\nApiErrorResponse: "
            } else {
                "\nApiErrorResponse: $status "
            }
            if (error.isNotEmpty()) {
                string += "$error, "
            }
            if (reason.isNotEmpty()) {
                string += "$reason, "
            }
            if (message.isNotEmpty()) {
                string += "$message, "
            }
            if (errorDescription.isNotEmpty()) {
                string += "$errorDescription, "
            }
            details?.let {
                string += it.joinToString(",", prefix = "[", postfix = "]") { detail -> "${detail.property} ${detail.message}" }
            }
            // With status 404 and only error "Not Found", "…404 Not Found, " becomes "…404 Not
            // Found"; a details list ends in "]", so nothing is cut.
            if (string.endsWith(", ")) {
                string = string.substringBeforeLast(",")
            }
            return string
        }
}
