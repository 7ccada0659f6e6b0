// Stand-in for io.didomi.sdk.models.CurrentUserStatus of the Didomi consent SDK (not served here):
// the user's consent status per vendor, as the stand-in Didomi stores it.
package io.didomi.sdk.models

class CurrentUserStatus(val vendors: Map<String, VendorStatus>) {

    class VendorStatus(val id: String, val enabled: Boolean) {
        override fun toString() = "VendorStatus(id=$id, enabled=$enabled)"
    }
}
