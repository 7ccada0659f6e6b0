/*
 * Loads the tile ads and the ad pages for one issue in parallel and merges them into the owning
 * view model. Both jobs start before either is awaited, so they overlap, and only the ad-page
 * result is returned.
 */
package app.articles

import app.imagecache.ErrorResult
import app.imagecache.Result
import app.imagecache.SuccessResult
import app.model.api.AdContentInfo
import timber.log.Timber
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class AdCampaignLoader(
    private val owner: ArticleTilesViewModel,
    private val issueKey: String,
) {
    suspend fun load(scope: CoroutineScope): Result<*> {
        val tileAdsDeferred = scope.async { ArticleTileCollector(owner).collect() }
        val adPagesDeferred = scope.async { AdContentLoader(owner, issueKey).load() }

        val tileAds = tileAdsDeferred.await()
        Timber.d("ArticleTiles -> loadAdCampaigns ArticleTilesAds: " + tileAds)
        // Tiles are added before the ad-page result is checked, so they are kept even if that
        // request fails.
        owner.tiles.addAll(tileAds)

        val loadResult = adPagesDeferred.await()
        if (loadResult is SuccessResult) {
            val resultData = loadResult.data
            // A successful result is assumed to hold AdContentInfo; any other payload makes this
            // cast throw.
            val adContentInfo = resultData as AdContentInfo
            val adPages = adContentInfo.ressorts
            Timber.d("ArticleTiles -> loadAdCampaigns AdPages: " + adPages)
            owner.pendingItems.addAll(adContentInfo.ressorts)
        }
        if (loadResult is ErrorResult) {
            val error = loadResult.error
            Timber.e(error, "ArticleTiles -> error loading AdContentForIssue: " + error.message)
        }

        return loadResult
    }
}
