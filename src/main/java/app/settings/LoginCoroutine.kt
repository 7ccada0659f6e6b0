/*
 * Hands this manager and the credentials to AboLoginManager.ensureAboDeviceLimit.
 */
package app.settings

import app.model.api.AboCredentials

suspend fun AboLoginManager.loginCoroutine(credentials: AboCredentials) {

    AboLoginManager.ensureAboDeviceLimit(this, credentials)
}
