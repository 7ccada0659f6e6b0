/*
 * Downloads the channel's RSS feed and parses it into news ticker items, wrapped in a Result. The
 * channel URL is first completed with the helper's defaults. A fresh OkHttpClient runs the request
 * synchronously, blocking the calling thread. A non-2xx status, a missing body or any exception
 * thrown while fetching or parsing becomes an ErrorResult rather than propagating.
 */
package app.util

import app.imagecache.ErrorResult
import app.imagecache.Result
import app.imagecache.SuccessResult
import newsticker.NewsTickerItem
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber
import rss.RssParser

class ParseNewsTickerItems(private val repository: UrlHelper, private val channelUrl: String) {
    suspend operator fun invoke(): Result<List<NewsTickerItem>> {
        val newsTickerUrl = repository.buildUrlWithDefaults(channelUrl)

        Timber.d("NewsTicker -> parseNewsTickerItemsForChannel: Loading XML from $newsTickerUrl")
        return try {
            val request = Request.Builder().url(newsTickerUrl).build()
            // The context-made interceptor (PreferencesProvider.createInterceptor, declared
            // nowhere: an HTTP inspector of the debug builds) is not added.
            val response = OkHttpClient().newCall(request).execute()
            if (!response.isSuccessful) {
                Timber.w("NewsTicker -> parseNewsTickerItemsForChannel response unsuccessful: $response")
                return ErrorResult(Exception("Response unsuccessful: $response"))
            }
            val responseBody = response.body
                ?: return ErrorResult(Exception("Empty response body: $response"))

            // The body is closed after it is read, even when parsing throws; that exception then
            // reaches the catch below.
            responseBody.use {
                val parser = RssParser()
                val itemList = parser.parseItems(it.string())
                Timber.d("NewsTicker -> parseNewsTickerItemsForChannel ($channelUrl)")
                SuccessResult(itemList)
            }
        } catch (e: Exception) {
            Timber.e(e, "NewsTicker -> parseNewsTickerItemsForChannel error: ${e.message}")
            ErrorResult(e)
        }
    }
}
