package app.util

import app.imagecache.ErrorResult
import app.imagecache.Result
import app.imagecache.SuccessResult
import newsticker.NewsTickerChannel
import newsticker.NewsTickerChannelParser
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber

/**
 * Fetches the news ticker channel list and returns SuccessResult with the parsed channels, or
 * ErrorResult on a failed response, a missing body or any exception.
 */
class ParseNewsTickerChannels(private val repository: UrlHelper, private val url: String) {
    suspend operator fun invoke(): Result<List<NewsTickerChannel>> {
        val fullUrl = repository.buildUrlWithDefaults(url)

        Timber.d("NewsTicker -> parseNewsTickerChannels: Loading XML from $fullUrl")
        return try {
            val request = Request.Builder().url(fullUrl).build()
            // The context-made interceptor (PreferencesProvider.createInterceptor, declared
            // nowhere: an HTTP inspector of the debug builds) is not added.
            val response = OkHttpClient().newCall(request).execute()
            // A non-2xx response returns ErrorResult before the body is read.
            if (!response.isSuccessful) {
                Timber.w("NewsTicker -> parseNewsTickerChannels response unsuccessful: $response")
                return ErrorResult(Exception("Response unsuccessful: $response"))
            }
            val responseBody = response.body
                ?: return ErrorResult(Exception("Empty response body: $response"))

            // use closes the body even when parsing throws, so the connection is released before
            // the catch below runs.
            responseBody.use {
                // The branding flag news_ticker_channels_flag it was made with is read nowhere
                // else, so the channel list reads the same without it.
                val parser = NewsTickerChannelParser()
                val channels = parser.parse(it.string())
                Timber.d("NewsTicker -> parseNewsTickerChannels $channels")
                SuccessResult(channels)
            }
        } catch (e: Exception) {
            // Logs the unexpanded url rather than the built one, so the log line stays short.
            Timber.e(e, "NewsTicker -> parseNewsTickerChannels (url=$url) error: ${e.message}")
            ErrorResult(e)
        }
    }
}
