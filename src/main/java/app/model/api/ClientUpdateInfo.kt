package app.model.api

import kotlinx.serialization.Serializable

/**
 * Contains information about an update of the application.
 */
@Serializable(with = ClientUpdateInfoSerializer::class)
data class ClientUpdateInfo(
    /**
     * The id of this update information.
     */
    var updateInfoId: Long? = null,

    /**
     * Update information text for users.
     */
    var infoText: String? = null,

    /**
     * The URL where to download the new version.
     */
    var updateUrl: String? = null,

    /**
     * The version affected.
     */
    var version: String? = null
) {
    /**
     * Empty companion that lets extension functions be declared on ClientUpdateInfo itself; every
     * field is optional, so an empty payload still decodes.
     */
    companion object
}
