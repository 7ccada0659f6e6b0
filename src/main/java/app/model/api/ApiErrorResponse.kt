/*
 * Holds an error body from the API in which every key is optional and turns it into a one-line
 * summary. The custom serializer builds instances through the internal constructor, passing a
 * bitmask of the elements it read together with their values. Elements it did not read fall back
 * to an empty string, -1 or null. childSerializers supplies each element's serializer by the same
 * index. formatMessage then joins whichever fields differ from their defaults.
 */
package app.model.api

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * Because every property has a default, a body with no keys at all still decodes, and status -1 is
 * the only sign that no status came.
 */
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
  public val details: List<ApiErrorResponseDetail>? = null,

  @SerialName(value = "voucher")
  public val voucher: Voucher? = null,

  @SerialName(value = "error_description")
  public val errorDescription: String = ""
) {
  /**
   * The constructor the serializer calls: bit n of seen is set when element n was read, and a
   * clear bit gives that property its default.
   */
  internal constructor(
    seen: Int,
    error: String?,
    exception: String?,
    message: String?,
    path: String?,
    reason: String?,
    status: Int,
    details: List<*>?,
    voucher: Voucher?,
    errorDescription: String?
  ) : this(
    if (seen and 1 == 0) "" else error!!,
    if (seen and 2 == 0) "" else exception!!,
    if (seen and 4 == 0) "" else message!!,
    if (seen and 8 == 0) "" else path!!,
    if (seen and 16 == 0) "" else reason!!,
    if (seen and 32 == 0) -1 else status,
    if (seen and 64 == 0) null else details as List<ApiErrorResponseDetail>?,
    if (seen and 128 == 0) null else voucher,
    if (seen and 256 == 0) "" else errorDescription!!
  )

  /**
   * The array order must match the constructor's bit order: indices 0 to 4 are the five text
   * fields, 5 is status, 6 is details, 7 is voucher and 8 is errorDescription.
   */
  public companion object {
    /**
     * The element serializers by index, built lazily on first use, as the serializer reads them.
     */
    public val childSerializers: Array<Lazy<KSerializer<*>>> = arrayOf(
      lazy(LazyThreadSafetyMode.PUBLICATION) { String.serializer() },
      lazy(LazyThreadSafetyMode.PUBLICATION) { String.serializer() },
      lazy(LazyThreadSafetyMode.PUBLICATION) { String.serializer() },
      lazy(LazyThreadSafetyMode.PUBLICATION) { String.serializer() },
      lazy(LazyThreadSafetyMode.PUBLICATION) { String.serializer() },
      lazy(LazyThreadSafetyMode.PUBLICATION) { Int.serializer() },
      lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(ApiErrorResponseDetail.serializer()) },
      lazy(LazyThreadSafetyMode.PUBLICATION) { Voucher.serializer().nullable },
      lazy(LazyThreadSafetyMode.PUBLICATION) { String.serializer() }
    )
  }

  /**
   * Example: with status 401, error "Unauthorized" and all else at default, the builder holds "401
   * Unauthorized, ", and the trim yields "\nApiErrorResponse: 401 Unauthorized".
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
        // The detail messages are joined by a bare comma, and an empty list still appends "[]".
        append(details.joinToString(",", "[", "]", transform = ApiErrorResponseDetail::message))
      }
      // drop the trailing separator
      if (endsWith(", ")) {
        // Only a text field leaves ", " at the end; a details list ends the text with "]", and
        // status alone leaves one trailing space.
        setLength(length - 2)
      }
    }
}
