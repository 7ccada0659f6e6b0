// Stand-in for io.didomi.sdk.functionalinterfaces.DidomiCallable of the Didomi consent SDK (not served
// here): the callback that Didomi.onReady and Didomi.onError take.
package io.didomi.sdk.functionalinterfaces

fun interface DidomiCallable {
    @Throws(Exception::class)
    fun call()
}
