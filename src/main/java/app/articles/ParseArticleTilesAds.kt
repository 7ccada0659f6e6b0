/*
 * Fetches the ad list with a blocking OkHttp call on whatever thread runs the coroutine, and
 * decodes the body with the shared JsonConfig. Every failure path logs and returns an empty list
 * rather than throwing.
 */
package app.articles

import app.push.ArticleTilesAd
import app.util.JsonConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.builtins.ListSerializer
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber

/**
 * Reads the article tiles' ad tiles: a JSON list of ArticleTilesAd at [url] (none without a URL,
 * on an unsuccessful response or on an error). ParseArticleTilesAdsCoroutine.java is the compiler's
 * form of this suspend lambda.
 */
class ParseArticleTilesAdsCoroutine(private val url: String?) : suspend (CoroutineScope) -> List<ArticleTilesAd> {

    override suspend fun invoke(scope: CoroutineScope): List<ArticleTilesAd> {
        Timber.d("ArticleTiles -> parseArticleTilesAds from: $url")
        if (url == null) return emptyList()
        return try {
            // use closes the response on every path, including a decoding error.
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) {
                    Timber.d("ArticleTiles -> parseArticleTilesAds response unsuccessful: $response")
                    emptyList()
                } else {
                    // A successful response without a body makes !! throw; the catch below turns
                    // that, and malformed JSON, into an empty list.
                    JsonConfig.decodeFromString(ListSerializer(ArticleTilesAd.serializer()), response.body!!.string())
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "ArticleTiles -> parseArticleTilesAds error: ${e.message}")
            emptyList()
        }
    }
}
