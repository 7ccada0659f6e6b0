package app.util

import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
import core.PreferencesProvider
import http.HttpClient
import http.HttpClientBuilder
import timber.log.Timber
import network.RequestBuilder
import newsticker.NewsTickerChannelParser

/**
 * Fetches the news ticker channel list and returns SuccessResult with the parsed channels, or
 * ErrorResult on a failed response, a missing body or any exception.
 */
class ParseNewsTickerChannels(private val repository: ConfigRepository, private val url: String) {
    suspend operator fun invoke(): Any {
        val context = repository.application
        val fullUrl = repository.buildWidgetUrl(
            url, repository.appConfig.isEnabled(),
            repository.getCategoryList()
        )

        Timber.d("NewsTicker -> parseNewsTickerChannels: Loading XML from $fullUrl")
        return try {
            val builder = RequestBuilder()
            builder.fromUrl(fullUrl)
            val request = builder.build()
            val clientBuilder = HttpClientBuilder()
            // The interceptor from PreferencesProvider is added to every request this client
            // sends.
            clientBuilder.interceptors.add(PreferencesProvider.createInterceptor(context))
            val response = HttpClient(clientBuilder).newCall(request).execute()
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
                val parser = NewsTickerChannelParser(
                    context.resources.getBoolean(2131034121)
                )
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
