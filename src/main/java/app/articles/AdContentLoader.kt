/*
 * Fetches the ad content for one page key by running the issue ad loader through the owner's data
 * manager.
 */
package app.articles

import app.data2.adContentForIssueLoader
import app.imagecache.Result

internal class AdContentLoader(
    private val owner: ArticleTilesViewModel,
    private val pageKey: String,
) {
    suspend fun load(): Result<*> = owner.dataManager.runWithContext {
        adContentForIssueLoader(owner.dataManager, pageKey)
    }
}
