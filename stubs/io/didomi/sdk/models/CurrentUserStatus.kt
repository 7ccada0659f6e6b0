// Stand-in for io.didomi.sdk.models.CurrentUserStatus of the Didomi consent SDK (not served here):
// the user's consent status per vendor, as the stand-in Didomi stores it, and the consent string (the
// stand-in encodes no TCF string: it is empty).
package io.didomi.sdk.models

/**
 * Vendors only: the SDK's status also lists purposes.
 */
class CurrentUserStatus(val vendors: Map<String, VendorStatus>, val consentString: String = "") {

    class VendorStatus(val id: String, val enabled: Boolean) {
        override fun toString() = "VendorStatus(id=$id, enabled=$enabled)"
    }
}
