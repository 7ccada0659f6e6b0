/*
 * Holds fourteen nullable, mutable authentication and login settings, all defaulting to null.
 * equals and hashCode cover the same properties in the same order, so equal instances always hash
 * alike. Every property is a var, so changing one after the object is placed in a hash-based set
 * or map changes its hashCode and can leave it unreachable there.
 */
package app.model.api

import kotlinx.serialization.Serializable

/**
 * The with argument makes AboSettingsSerializer the serializer for this type, so the serialized
 * shape is decided there, not by these property declarations.
 */
@Serializable(with = AboSettingsSerializer::class)
class AboSettings(
    var aboSettingsId: Long? = null,
    var authUrl: String? = null,
    var authRefreshUrl: String? = null,
    var authClientId: String? = null,
    var authClientSecret: String? = null,
    var authType: String? = null,
    var authLoginUrl: String? = null,
    var authLogoutUrl: String? = null,
    var redirectUrl: String? = null,
    var isAppAuthEnabled: Boolean? = null,
    var grantType: String? = null,
    var scopes: String? = null,
    var oidcConfigUrl: String? = null,
    var clientAuthMethod: String? = null,
) {
    /**
     * Checks identity first, then rejects anything that is not an AboSettings, then compares each
     * property with ==, where two nulls count as equal; the first mismatch returns false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AboSettings) return false
        if (aboSettingsId != other.aboSettingsId) return false
        if (authUrl != other.authUrl) return false
        if (authRefreshUrl != other.authRefreshUrl) return false
        if (authClientId != other.authClientId) return false
        if (authClientSecret != other.authClientSecret) return false
        if (authType != other.authType) return false
        if (authLoginUrl != other.authLoginUrl) return false
        if (authLogoutUrl != other.authLogoutUrl) return false
        if (redirectUrl != other.redirectUrl) return false
        if (isAppAuthEnabled != other.isAppAuthEnabled) return false
        if (grantType != other.grantType) return false
        if (scopes != other.scopes) return false
        if (oidcConfigUrl != other.oidcConfigUrl) return false
        if (clientAuthMethod != other.clientAuthMethod) return false
        return true
    }

    /**
     * Folds the properties in declaration order as result = 31 * result + hash, with null counting
     * as 0 and Int overflow wrapping. An all-null instance hashes to 0, and one with only
     * clientAuthMethod set hashes to that string's own hashCode, because every earlier step stays
     * 0.
     */
    override fun hashCode(): Int {
        var result = aboSettingsId?.hashCode() ?: 0
        result = 31 * result + (authUrl?.hashCode() ?: 0)
        result = 31 * result + (authRefreshUrl?.hashCode() ?: 0)
        result = 31 * result + (authClientId?.hashCode() ?: 0)
        result = 31 * result + (authClientSecret?.hashCode() ?: 0)
        result = 31 * result + (authType?.hashCode() ?: 0)
        result = 31 * result + (authLoginUrl?.hashCode() ?: 0)
        result = 31 * result + (authLogoutUrl?.hashCode() ?: 0)
        result = 31 * result + (redirectUrl?.hashCode() ?: 0)
        result = 31 * result + (isAppAuthEnabled?.hashCode() ?: 0)
        result = 31 * result + (grantType?.hashCode() ?: 0)
        result = 31 * result + (scopes?.hashCode() ?: 0)
        result = 31 * result + (oidcConfigUrl?.hashCode() ?: 0)
        result = 31 * result + (clientAuthMethod?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AboSettings(aboSettingsId=$aboSettingsId, authUrl=$authUrl, authRefreshUrl=$authRefreshUrl, authClientId=$authClientId, authClientSecret=$authClientSecret, authType=$authType, authLoginUrl=$authLoginUrl, authLogoutUrl=$authLogoutUrl, redirectUrl=$redirectUrl, isAppAuthEnabled=$isAppAuthEnabled, grantType=$grantType, scopes=$scopes, oidcConfigUrl=$oidcConfigUrl, clientAuthMethod=$clientAuthMethod)"
    }

    /**
     * Empty companion that gives the serialization plugin a place to attach serializer().
     */
    companion object
}
