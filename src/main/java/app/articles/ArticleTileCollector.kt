/*
 * Reads the tile-ads URL from client settings and parses the ads from it on the IO dispatcher.
 */
package app.articles

import app.push.ArticleTilesAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ArticleTileCollector(
    private val owner: ArticleTilesViewModel,
) {
    suspend fun collect(): List<ArticleTilesAd> {
        val baseUrl = owner.clientSettingsHelper.settings.articleTilesAdsUrl
        val results = withContext(
            Dispatchers.IO,
            ParseArticleTilesAdsCoroutine(baseUrl),
        )
        // Returns a new mutable list rather than the parser's own result.
        return results.toMutableList()
    }
}
