/*
 * Logs the permission and posts it through dataManager.apiService.postDsgvoPermission. No result
 * is returned, and exceptions propagate.
 */
package app.data2

import timber.log.Timber
import app.model.api.DsgvoPermission

internal class DsgvoPermissionPoster(
    private val permission: DsgvoPermission,
    private val dataManager: DataManager
) {
    suspend fun execute() {
        Timber.d("DataManager -> postDsgvoPermission ($permission)")
        dataManager.apiService.postDsgvoPermission(permission)
    }
}
