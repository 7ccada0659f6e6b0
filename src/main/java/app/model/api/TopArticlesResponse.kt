/*
 * Holds one ranked article entry decoded by TopArticlesResponseSerializer. The first seven keys
 * are required, while title, lead and pageId may be absent. isStale is a local flag outside the
 * serialized form.
 */
package app.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable(with = TopArticlesResponseSerializer::class)
public data class TopArticlesResponse(
  @SerialName(value = "rank")
  public val rank: Int,

  @SerialName(value = "issueId")
  public val issueId: Int,

  @SerialName(value = "issueDate")
  public val issueDate: String,

  @SerialName(value = "issueName")
  public val issueName: String,

  @SerialName(value = "issueMutation")
  public val issueMutation: String,

  @SerialName(value = "newsItemId")
  public val newsItemId: Int,

  @SerialName(value = "newsItemCustomKey")
  public val newsItemCustomKey: String,

  @SerialName(value = "newsItemTitle")
  public val newsItemTitle: String? = null,

  @SerialName(value = "newsItemLead")
  public val newsItemLead: String? = null,

  @SerialName(value = "pageId")
  public val pageId: Int? = null
) {
  /**
   * isStale is declared in the body, so equals and hashCode ignore it, and every decoded instance
   * starts with it false.
   */
  @Transient
  public var isStale: Boolean = false

  public companion object
}
