/*
 * Wraps a LoadSettingsCoroutine so a suspend call can invoke it and return its value untyped.
 */
package app.imagecache

import app.splash.LoadSettingsCoroutine

class RunSuspendThird(
    val block: LoadSettingsCoroutine
) {
    suspend fun run(): Any? {
        return block()
    }
}
