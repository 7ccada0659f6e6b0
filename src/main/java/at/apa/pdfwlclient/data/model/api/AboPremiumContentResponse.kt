package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

//Response model for premium-content service
@Serializable
data class AboPremiumContentResponse(
  val aboResultCode: String,
  val contentTypes: List<String>,
  val customerErrorMessage: String? = null,
  val customErrorCode: String? = null
)
