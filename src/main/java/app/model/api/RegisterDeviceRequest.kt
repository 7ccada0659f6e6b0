package app.model.api

import kotlinx.serialization.Serializable

/**
 * All fields default to null, so a decoded request can lack a client version.
 */
@Serializable
data class RegisterDeviceRequest(
  val deviceType: String? = null,
  val udid: String? = null,
  val clientVersion: String? = null
) {
  // Requests built in the app always carry the client version
  constructor(deviceType: String?, udid: String?) : this(deviceType, udid, "SampleNews_Android/8100/8100")
}
