/*
 * Holds one login's endpoints, client credentials, redirect URL, scopes and client authentication
 * method; any value may be null.
 */
package oauth

data class OAuthConfiguration(
    val discoveryUri: String?,
    val authClientId: String?,
    val authClientSecret: String?,
    val authLoginUrl: String?,
    val authTokenUrl: String?,
    val authLogoutUrl: String?,
    val authRefreshUrl: String?,
    val redirectUrl: String?,
    val scopes: String?,
    val clientAuthMethod: String?

)
