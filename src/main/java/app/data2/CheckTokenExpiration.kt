/*
 * Gates a caller-supplied suspend step behind token upkeep: it runs the maintenance check,
 * refreshes the shared backend auth token when it is empty or its stored expiry has passed, and
 * only then returns nextStep's result.
 */
package app.data2

import timber.log.Timber

import java.util.Date

class CheckTokenExpiration<T>(private val dataManager: DataManager, private val nextStep: suspend () -> T) {
    suspend operator fun invoke(): T {
        dataManager.maintenanceManager.checkMaintenance()

        val preferencesHelper = dataManager.preferencesHelper
        val token = preferencesHelper.getSharedBackendAuthToken()
        // The stored expiry is read as epoch milliseconds, and before() is strict, so an expiry
        // equal to now still counts as valid.
        val expirationDate = Date(preferencesHelper.getSharedBackendAuthTokenExpiry())
        // Has the access token been invalidated for some reason?
        if (token.isEmpty()) {
            Timber.i("DataManager -> checkForTokenExpiration: token is empty")
            dataManager.refreshAuthToken()
        }
        // Check the date to see if it's expired
        else if (expirationDate.before(Date())) {
            Timber.i("DataManager -> checkForTokenExpiration: token is expired, expirationDate=$expirationDate")
            dataManager.refreshAuthToken()
        } else {
            Timber.d("DataManager -> checkForTokenExpiration: everything is ok, expirationDate=$expirationDate")
        }
        return nextStep()
    }
}
