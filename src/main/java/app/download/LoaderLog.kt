/*
 * Being inline, the lambdas cost no allocation. Inside e, the call e(t, message()) reaches
 * Timber's own member method, since members win over extensions, so it does not recurse.
 */
package app.download

import timber.log.Timber

// The issue loader's log calls: the message is built only when a Timber tree is planted.

internal inline fun logVerbose(message: () -> String) {
    if (Timber.treeCount > 0) Timber.v(message())
}

internal inline fun logDebug(message: () -> String) {
    if (Timber.treeCount > 0) Timber.d(message())
}

internal inline fun logWarn(message: () -> String) {
    if (Timber.treeCount > 0) Timber.w(message())
}

internal inline fun Timber.Forest.e(t: Throwable, message: () -> String) {
    if (treeCount > 0) e(t, message())
}
