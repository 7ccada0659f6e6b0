/*
 * Adapts a LoadAccountCoroutine to a scope-taking block that can be passed to async; the scope is
 * ignored.
 */
package app.imagecache

import app.splash.LoadAccountCoroutine
import kotlinx.coroutines.CoroutineScope

class FetchCoroutine(
    private val block: LoadAccountCoroutine,
) : suspend (CoroutineScope) -> NetworkResult<*> {
    override suspend fun invoke(scope: CoroutineScope): NetworkResult<*> {
        return block.invoke()
    }
}
