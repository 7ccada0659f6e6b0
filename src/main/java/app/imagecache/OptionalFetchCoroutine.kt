/*
 * Scope-taking block for async that runs the given fetch, or returns null when none was supplied,
 * so the caller can treat that slot as optional.
 */
package app.imagecache

import kotlinx.coroutines.CoroutineScope

class OptionalFetchCoroutine(
    private val block: (suspend () -> NetworkResult<*>)?,
) : suspend (CoroutineScope) -> NetworkResult<*>? {
    override suspend fun invoke(scope: CoroutineScope): NetworkResult<*>? {
        val localBlock = block ?: return null
        return localBlock.invoke()
    }
}
