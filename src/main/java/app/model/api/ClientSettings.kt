/*
 * Carries client configuration that ClientSettingsSerializer decodes, with a default for every key
 * so a partial document still yields a full object. Features default to off, URLs to empty strings
 * and optional links or lists to null. Properties marked EncodeDefault ALWAYS are annotated to be
 * written even when they hold their default. Properties without that mark leave it to the format's
 * settings.
 */
package app.model.api

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the article tile settings start with non-empty values: 6 image tiles, 2 text tiles, an ads
 * height of 600 and the lead shown. Wire keys do not always match property names: "_menu" feeds
 * webLinksMenu, "_newsIapSubscriptions" feeds newsIapSubscriptions, and the last three use
 * snake_case. Renaming a property keeps its key, but changing a SerialName breaks decoding of
 * existing data. A null list or WebLink means the key was absent, which differs from an empty
 * list.
 */
@Serializable(with = ClientSettingsSerializer::class)
public data class ClientSettings(
  @SerialName(value = "appAuthAdditionalParameters")
  public val appAuthAdditionalParameters: String = "",

  @SerialName(value = "articleTilesMaxImageTiles")
  public val articleTilesMaxImageTiles: Int = 6,

  @SerialName(value = "articleTilesMaxTextTiles")
  public val articleTilesMaxTextTiles: Int = 2,

  @SerialName(value = "articleTilesAdsHeight")
  public val articleTilesAdsHeight: Int = 600,

  @SerialName(value = "articleTilesShowLead")
  public val articleTilesShowLead: Boolean = true,

  @SerialName(value = "articleTilesAvailable")
  public val articleTilesAvailable: Boolean = false,

  @SerialName(value = "articleTilesAdsUrl")
  public val articleTilesAdsUrl: String? = null,

  @SerialName(value = "articleTilesShowAdsLabel")
  public val articleTilesShowAdsLabel: Boolean = false,

  @EncodeDefault(EncodeDefault.Mode.ALWAYS)
  @SerialName(value = "authViewUrl")
  public val authViewUrl: String = "",

  @EncodeDefault(EncodeDefault.Mode.ALWAYS)
  @SerialName(value = "feedbackEmail")
  public val feedbackEmail: String = "",

  @EncodeDefault(EncodeDefault.Mode.ALWAYS)
  @SerialName(value = "forceBasicAuthLogout")
  public val forceBasicAuthLogout: Boolean = false,

  @EncodeDefault(EncodeDefault.Mode.ALWAYS)
  @SerialName(value = "imprintUrl")
  public val imprintUrl: String = "",

  @EncodeDefault(EncodeDefault.Mode.ALWAYS)
  @SerialName(value = "liveContentUrl")
  public val liveContentUrl: String = "",

  @EncodeDefault(EncodeDefault.Mode.ALWAYS)
  @SerialName(value = "liveContentUserAgentSuffix")
  public val liveContentUserAgentSuffix: String = "",

  @EncodeDefault(EncodeDefault.Mode.ALWAYS)
  @SerialName(value = "liveContentHideOpenExternal")
  public val liveContentHideOpenExternal: Boolean = false,

  @SerialName(value = "liveContentShareUrlReplacement")
  public val liveContentShareUrlReplacement: UrlReplacement? = null,

  @EncodeDefault(EncodeDefault.Mode.ALWAYS)
  @SerialName(value = "loginAvailable")
  public val loginAvailable: Boolean = false,

  @SerialName(value = "menuArchiveCategoryKey")
  public val menuArchiveCategoryKey: String = "",

  @EncodeDefault(EncodeDefault.Mode.ALWAYS)
  @SerialName(value = "menuShowsSubscriptions")
  public val menuShowsSubscriptions: Boolean = false,

  @SerialName(value = "_menu")
  public val webLinksMenu: List<WebLinkMenuItem>? = null,

  @EncodeDefault(EncodeDefault.Mode.ALWAYS)
  @SerialName(value = "newsTickerUrl")
  public val newsTickerUrl: String = "",

  @EncodeDefault(EncodeDefault.Mode.ALWAYS)
  @SerialName(value = "offlineImprintUrl")
  public val offlineImprintUrl: String = "",

  @EncodeDefault(EncodeDefault.Mode.ALWAYS)
  @SerialName(value = "privacyStatementMpsUrl")
  public val privacyStatementMpsUrl: String = "",

  @SerialName(value = "privacyStatementUrl")
  public val privacyStatementUrl: WebLink? = null,

  @SerialName(value = "aboUserWebsiteUrl")
  public val aboUserWebsiteUrl: WebLink? = null,

  @SerialName(value = "termsAndConditionsUrl")
  public val termsAndConditionsUrl: WebLink? = null,

  @SerialName(value = "loginPasswordResetUrl")
  public val loginPasswordResetUrl: WebLink? = null,

  @SerialName(value = "loginRegisterUserUrl")
  public val loginRegisterUserUrl: WebLink? = null,

  @SerialName(value = "publisherTestAboUrl")
  public val publisherTestAboUrl: WebLink? = null,

  @SerialName(value = "publisherManageLoginUrl")
  public val publisherManageLoginUrl: WebLink? = null,

  @EncodeDefault(EncodeDefault.Mode.ALWAYS)
  @SerialName(value = "accessibilityInfoUrl")
  public val accessibilityInfoUrl: String = "",

  @SerialName(value = "_newsIapSubscriptions")
  public val newsIapSubscriptions: List<NewsIapSubscription>? = null,

  @EncodeDefault(EncodeDefault.Mode.ALWAYS)
  @SerialName(value = "regionsAvailable")
  public val regionsAvailable: Boolean = false,

  @EncodeDefault(EncodeDefault.Mode.ALWAYS)
  @SerialName(value = "loginOnFirstAppStart")
  public val loginOnFirstAppStart: Boolean = false,

  @EncodeDefault(EncodeDefault.Mode.ALWAYS)
  @SerialName(value = "widgetVideoServicePlayerUrl")
  public val widgetVideoServicePlayerUrl: String = "",

  /** The drawer offers "change password" (MainActivity). */
  @SerialName(value = "change_password_enabled")
  public val isChangePasswordEnabled: Boolean = false,

  /** Where the drawer's "close app" entry leads; empty hides the entry. */
  @SerialName(value = "close_app_url")
  public val closeAppUrl: String = "",

  /** The start document the main screen opens; empty opens the local one. */
  @SerialName(value = "online_start_url")
  public val onlineStartUrl: String = ""
) {
  // Empty, but it gives a place for companion extensions such as the serializer lookup.
  public companion object
}
