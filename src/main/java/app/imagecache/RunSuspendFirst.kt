/*
 * Wraps a PreloadDataCoroutine so a suspend call can invoke it and return its value untyped.
 */
package app.imagecache

import app.splash.PreloadDataCoroutine

class RunSuspendFirst(val block: PreloadDataCoroutine) {
    suspend fun run(): Any? {
        return block()
    }
}
