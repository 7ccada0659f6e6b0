/*
 * Wraps a LoadPrefKeyCoroutine so a suspend call can invoke it and return its value untyped.
 */
package app.imagecache

import app.splash.LoadPrefKeyCoroutine

class RunSuspendSecond(val block: LoadPrefKeyCoroutine) {
    suspend fun run(): Any? {
        return block()
    }
}
