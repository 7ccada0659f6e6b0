/*
 * Downloads the podcast widget's RSS list and maps each entry to a PodcastItem, returning the
 * items as a SuccessResult. Every failure is logged and folded into an ErrorResult, whether it is
 * a bad status, a null body or any exception. A readable feed with no items is also reported as an
 * error, so callers only ever need to tell success from error.
 */
package app.util

import app.imagecache.ErrorResult
import app.imagecache.Result
import app.imagecache.SuccessResult
import app.model.PodcastItem
import app.rss.RssFeedParser
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber

/**
 * Fetches the podcast widget's list (an RSS document whose items are the podcasts: title, feed
 * link and date) and parses it into its podcasts. (The Kotlin form of the decompiled coroutine
 * body this file held; its list parser, a class of an R8 merge declared nowhere, is the app's RSS
 * parser.)
 */
class PodcastWidgetParser(
    val repository: UrlHelper,
    val url: String,
) {
    suspend operator fun invoke(): Result<List<PodcastItem>> {
        Timber.d("Audio -> parsePodcastWidgetXml from url: $url")
        // Stays null on a non-success status, a null body or any caught Exception; the final
        // return maps null and an empty list to different ErrorResult messages.
        var arrayList: ArrayList<PodcastItem>? = null
        try {
            val request = Request.Builder().url(url).build()
            val response = OkHttpClient.Builder().build().newCall(request).execute()
            // A non-success status only logs a warning and leaves arrayList null.
            if (response.isSuccessful) {
                response.body?.use { body ->
                    arrayList = RssFeedParser().parseFeed(body.string()).mapTo(ArrayList()) {
                        // The entry's url is passed as both the second and the third argument, and
                        // a missing title or date becomes an empty string.
                        PodcastItem(it.title ?: "", it.url, it.url, it.publishedDate ?: "")
                    }
                }
            } else {
                Timber.w("Audio -> parsePodcastWidgetXml response unsuccessful: $response")
            }
        } catch (e: Exception) {
            // The list is assigned only after parsing and mapping have finished, so an exception
            // thrown at any step leaves arrayList null.
            Timber.e(e, "Audio -> parsePodcastWidgetXml (url=$url) error: ${e.message}")
        }
        // A local val is needed for the null check to smart-cast, because arrayList is a var that
        // the use lambda assigns.
        val podcasts = arrayList
        return if (podcasts != null) {
            // For example, a 200 response with zero items gives the "is empty" error, while a 500
            // response or a parser exception gives "is null".
            if (podcasts.isEmpty()) ErrorResult(Exception("Audio -> parsePodcastWidgetXml: podcastList is empty")) else SuccessResult(podcasts)
        } else {
            ErrorResult(Exception("Audio -> parsePodcastWidgetXml: podcastList is null"))
        }
    }
}
