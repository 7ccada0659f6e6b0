/*
 * Holds client configuration decoded with kotlinx.serialization, mapping each snake_case key to a
 * camelCase property. Every property has a default, so a missing key yields an empty string or
 * false rather than a decoding failure.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding an empty object gives an instance with every URL empty and every flag false. With the
 * default Json settings, unknown keys still raise an error, and values equal to their defaults are
 * left out when encoding.
 */
@Serializable
data class ClientSettings
    (
    @SerialName("authview_url")
    val authViewUrl: String = "",

    @SerialName("feedback_email")
    val feedbackEmail: String = "",

    @SerialName("imprint_url")
    val imprintUrl: String = "",

    @SerialName("offline_imprint_url")
    val offlineImprintUrl: String = "",

    @SerialName("login_available")
    val loginAvailable: Boolean = false,

    @SerialName("menu_archive_categorykey")
    val menuArchiveCategoryKey: String = "",

    @SerialName("menu_shows_subscriptions")
    val menuShowsSubscriptions: Boolean = false,

    @SerialName("newsticker_url")
    val newsTickerUrl: String = "",

    @SerialName("privacy_statement_mps_url")
    val privacyStatementMpsUrl: String = "",

    @SerialName("privacy_statement_url")
    val privacyStatementUrl: String = "",

    @SerialName("accessibility_info_url")
    val accessibilityInfoUrl: String = "",

    @SerialName("regions_available")
    val regionsAvailable: Boolean = false,

    @SerialName("livecontent_url")
    val liveContentUrl: String = "",

    @SerialName("app_auth_additional_parameters")
    val appAuthAdditionalParameters: String = "",

    @SerialName("force_basic_auth_logout")
    val forceBasicAuthLogout: Boolean = false
)
