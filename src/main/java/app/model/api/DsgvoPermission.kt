/*
 * Pairs a permission name with a grant flag that defaults to false.
 */
package app.model.api

import kotlinx.serialization.Serializable

@Serializable(with = DsgvoPermissionSerializer::class)
data class DsgvoPermission(
    val permission: String,
    val isGranted: Boolean = false
)
