package app.articles

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ArticleTileCollector(
    private val owner: ArticleTilesViewModel,
) {
    suspend fun collect(): List<Any?> {
        val baseUrl = owner.clientSettingsHelper.settings.baseUrl
        // Parsing runs on the IO dispatcher so the caller's thread is not blocked while the tiles
        // are collected.
        val results = withContext(
            Dispatchers.IO,
            ParseArticleTilesAdsCoroutine(baseUrl = baseUrl, coroutineContext = null),
        )
        // A mutable copy is returned so callers can change the list without touching the parser's
        // result.
        return results.toMutableList()
    }
}
