package app.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable(with = ApiErrorResponseSerializer::class)
public data class ApiErrorResponse(
  @SerialName(value = "error")
  public val error: String = "",

  @SerialName(value = "exception")
  public val exception: String = "",

  @SerialName(value = "message")
  public val message: String = "",

  @SerialName(value = "path")
  public val path: String = "",

  @SerialName(value = "reason")
  public val reason: String = "",

  @SerialName(value = "status")
  public val status: Int = -1,

  @SerialName(value = "details")
  public val details: List<ErrorDetail>? = null,

  @SerialName(value = "voucher")
  public val voucher: Voucher? = null,

  @SerialName(value = "error_description")
  public val errorDescription: String = ""
) {
  /**
   * For status 404, error "Not Found" and message "gone", this yields "\nApiErrorResponse: 404 Not
   * Found, gone". A status of -1 marks it as absent.
   */
  public val formatMessage: String
    get() = buildString {
      append("\nApiErrorResponse: ")
      if (status != -1) {
        append(status).append(" ")
      }
      if (error.isNotEmpty()) {
        append(error).append(", ")
      }
      if (reason.isNotEmpty()) {
        append(reason).append(", ")
      }
      if (message.isNotEmpty()) {
        append(message).append(", ")
      }
      if (errorDescription.isNotEmpty()) {
        append(errorDescription).append(", ")
      }
      if (details != null) {
        // The separator left by the previous field stays in front of the list, giving "404 Not
        // Found, [a,b]". The list itself is joined without spaces.
        append(details.joinToString(",", "[", "]", transform = ErrorDetail::message))
      }
      // drop the trailing separator
      if (endsWith(", ")) {
        setLength(length - 2)
      }
    }
}
