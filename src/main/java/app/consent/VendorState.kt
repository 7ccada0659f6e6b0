/*
 * Tracks one vendor's framework, ID and mutable active flag, inactive by default.
 */
package app.consent

data class VendorState(
    val vendorFramework: TrackingVendor,
    val vendorId: String,
    var isActive: Boolean = false
)
