/*
 * Verifies a user against the backend. Credentials built from the trimmed user id plus either a
 * refresh token or a password go through transactionCoroutine on the IO dispatcher. The returned
 * result code then drives local login, local logout or device-limit handling, and the raw Result
 * goes back to the caller.
 */
package app.settings

import app.imagecache.ErrorResult
import app.imagecache.Result
import app.imagecache.SuccessResult
import app.model.api.AboCredentials
import app.model.api.AboUserInfoResponse
import timber.log.Timber
import app.util.stripCdata
import at.apa.pdfwlclient.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AboLoginManager.verifyUserCoroutine(
    callback: AuthHost?,
    userId: String?,
    refreshToken: String?,
    password: String?
): Result<AboUserInfoResponse> {

    Timber.d("Login -> verifyUserOnBackend -> from method: $callback")

    val username = userId?.trim()
    var verifierCredentials =
        AboCredentials(username = username)





    // A non-empty refresh token wins, and the password is used only when the token is null or
    // empty; for example, token "" and password "p" send password credentials.
    verifierCredentials = if (!refreshToken.isNullOrEmpty()) verifierCredentials.copy(refreshToken = refreshToken) else {
        verifierCredentials.copy(password = password)
    }

    // An already registered callback is kept, so the one passed in is ignored until
    // clearLoginCallback runs.
    if (loginCallback == null) {
        loginCallback = callback
    }

    val atomicResult = withContext(Dispatchers.IO) {
        transactionCoroutine(Ref.ObjectRef<AboCredentials>().apply { element = verifierCredentials })
    }

    if (atomicResult is SuccessResult) {
        val aboUserInfoResponse = atomicResult.data

        val resultCode = aboUserInfoResponse.aboResultCode
        val customerErrorCode = aboUserInfoResponse.customerErrorCode

        // refresh login server data
        if (resultCode == "ALLOW") {
            // Only ALLOW refreshes the saved user info; OK and OK_NOT_SUPPORTED leave it
            // unchanged.
            aboUserInfoResponse.aboUserInfo?.let { saveAboUserInfo(it) }
        }

        Timber.d("Login -> verifyUserOnBackend - Response: $aboUserInfoResponse")

        preferences.setLastVerifyLoginCall(System.currentTimeMillis())
        val customerErrorMessage = aboUserInfoResponse.customerErrorMessage?.stripCdata()
        Timber.v("Login -> handleAboResult customerErrorMessage=$customerErrorMessage")
        Timber.v("Login -> handleAboResult RESULT_CODE=$resultCode")
        // Codes not listed here fall through with no logout and leave loginCallback set.
        when (resultCode) {
            "OK_NOT_SUPPORTED", "OK", "ALLOW" -> {
                if (username != null) {
                    Timber.d("Login -> loginUserLocallyDefault")
                    val sharedPreferences = preferences.prefs
                    sharedPreferences.edit().putString("ABO_PASSWORD", password).apply()
                    // A null token is stored as an empty string, while a null password is written
                    // as given.
                    sharedPreferences.edit().putString("REFRESH_TOKEN", refreshToken ?: "").apply()
                    loginUserLocally(username)
                }
                // Runs even when the user id was null, in which case nothing is stored and no one
                // is logged in.
                loginCallback?.dismiss()
                clearLoginCallback()
            }
            "AUTH_ERROR", "DENY_OR_AUTH_ERROR", "DENY", "ERROR" -> {
                logoutUserLocally(forceLogout = false, clearPushToken = false)
                loginCallback?.notifyResult(resultCode, customerErrorMessage, customerErrorCode)
                clearLoginCallback()
            }
            "DENY_DEVICE_LIMIT" -> handleDeviceLimit(
                verifierCredentials,
                resultCode,
                customerErrorMessage,
                customerErrorCode
            )
        }
    }
    // Transport failures are reported as "ERROR" with a generic localized message and no customer
    // error code.
    if (atomicResult is ErrorResult<*>) {
        Timber.e(
            atomicResult.error,
            "Login -> verifyUserOnBackend: There was an error"
        )
        preferences.setLastVerifyLoginCall(System.currentTimeMillis())
        logoutUserLocally(forceLogout = false, clearPushToken = false)
        loginCallback?.notifyResult(
            "ERROR",
            application.getString(R.string.error_occured),
            null
        )
        clearLoginCallback()
    }

    return atomicResult
}
