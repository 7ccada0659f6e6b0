/*
 * Wraps the credentials held in the Ref in a LoginVerifier built from this manager and backend,
 * and returns whatever Result backend.runWithContext produces.
 */
package app.settings

import app.imagecache.Result
import app.model.api.AboCredentials
import app.model.api.AboUserInfoResponse
import app.data2.LoginVerifier
import kotlin.jvm.internal.Ref

suspend fun AboLoginManager.transactionCoroutine(verifierCredentials: Ref.ObjectRef<AboCredentials>): Result<AboUserInfoResponse> {

    return backend.runWithContext(
        LoginVerifier(
            this,
            backend,
            verifierCredentials.element
        )
    )
}
