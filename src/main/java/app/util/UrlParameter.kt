/*
 * Enum pairing each url parameter with its query key.
 */
package app.util

/**
 * The values UrlHelper.buildWidgetUrl can append to a web page's url, each under its query key.
 */
enum class UrlParameter(val key: String) {
    CLIENT_VERSION("clientVersion"),
    DEVICE_ID("deviceId"),
    ABO_NO("aboNo"),
    DEVICE_TYPE("deviceType"),
    APP_PLATFORM("appPlatform"),
    LOCALE("locale"),
    FREEDAYS_EXPIRED_DATE("freedaysExpiredDate"),
    REGION("region"),
    TOKEN_SSO("tokenSSO"),
    HAS_SUBSCRIPTION("hasSubscription");

    companion object {
        /** Every parameter: what an authenticated url carries. */
        val defaults: List<UrlParameter> = entries.toList()
    }
}
