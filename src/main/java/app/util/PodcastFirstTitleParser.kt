/*
 * Fetches a podcast feed over HTTP with a freshly built OkHttpClient and returns the title of its
 * first entry that is not a section. Network and XML parse failures are logged and swallowed, so
 * the result is always a SuccessResult, holding an empty string when no title could be read.
 */
package app.util

import app.feed.FeedParser
import app.imagecache.Result
import app.imagecache.SuccessResult
import okhttp3.OkHttpClient
import okhttp3.Request
import org.xmlpull.v1.XmlPullParserException
import timber.log.Timber
import java.io.IOException

/**
 * Fetches a podcast feed and extracts the title of its first episode. (The Kotlin form of the
 * decompiled coroutine body this file held; its parser, a class of an R8 merge declared nowhere,
 * is the app's podcast feed parser.)
 */
class PodcastFirstTitleParser(
    val repository: UrlHelper,
    val url: String,
) {
    suspend operator fun invoke(): Result<String> {
        Timber.d("Audio -> parsePodcastChannelForFirstItemTitle: $url")
        // Default result, kept when nothing is parsed.
        var title = ""
        try {
            val request = Request.Builder().url(url).build()
            // execute() blocks until the response arrives, and nothing here moves the call off the
            // caller's dispatcher.
            val response = OkHttpClient.Builder().build().newCall(request).execute()
            if (response.isSuccessful) {
                // use closes the body once it has been read. A null body, a null parse result or a
                // feed with only sections leaves the title empty.
                response.body?.use { body ->
                    title = FeedParser().parseChannel(body.string())?.playListItems?.firstOrNull { !it.isSection }?.title ?: ""
                }
            }
        } catch (e: IOException) {
            Timber.e(e, "Audio -> parsePodcastChannelForFirstItemTitle error: ${e.message}")
        } catch (e: XmlPullParserException) {
            Timber.e(e, "Audio -> parsePodcastChannelForFirstItemTitle error: ${e.message}")
        }
        // For example, a feed whose entries are a section followed by an episode titled X yields
        // SuccessResult("X"), and a 404 response yields SuccessResult("").
        return SuccessResult(title)
    }
}
