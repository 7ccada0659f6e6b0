package app.util

import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
import core.PreferencesProvider
import http.HttpClient
import http.HttpClientBuilder
import timber.log.Timber
import network.RequestBuilder
import rss.RssParser

/**
 * Fetches one channel's RSS feed and returns its items as SuccessResult, or ErrorResult on
 * failure.
 */
class ParseNewsTickerItems(private val repository: ConfigRepository, private val channelUrl: String) {
    suspend operator fun invoke(): Any {
        val newsTickerUrl = repository.buildWidgetUrl(
            channelUrl, repository.appConfig.isEnabled(),
            repository.getCategoryList()
        )

        Timber.d("NewsTicker -> parseNewsTickerItemsForChannel: Loading XML from $newsTickerUrl")
        // Any exception from building, sending or parsing is caught and returned as ErrorResult
        // rather than thrown to the caller.
        return try {
            val builder = RequestBuilder()
            builder.fromUrl(newsTickerUrl)
            val request = builder.build()
            val clientBuilder = HttpClientBuilder()
            clientBuilder.interceptors.add(PreferencesProvider.createInterceptor(repository.application))
            val response = HttpClient(clientBuilder).newCall(request).execute()
            // A non-2xx response returns ErrorResult without reading the body.
            if (!response.isSuccessful) {
                Timber.w("NewsTicker -> parseNewsTickerItemsForChannel response unsuccessful: $response")
                return ErrorResult(Exception("Response unsuccessful: $response"))
            }
            val responseBody = response.body
                ?: return ErrorResult(Exception("Empty response body: $response"))

            // use closes the body on both normal return and exception, so the connection is
            // released.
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
