/*
 * Hands the repository a dispatcher tagged 7 that wraps the given action scope and the session
 * store.
 */
package app.core

import app.api.hashing.LambdaDispatcher

class ActionSuspendLambda(private val suspendValue: Repository, private val source: SessionStore) {
    suspend fun invoke(scope: ActionScope) {
        suspendValue.invoke(LambdaDispatcher(7, scope, source))
    }
}
