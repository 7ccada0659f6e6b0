/*
 * Downloads a live content channel list on the IO dispatcher and parses it into LiveContentChannel
 * objects, handing back the outcome as a Result instead of throwing.
 */
package app.livecontent

import app.channels.ChannelXmlParser
import app.imagecache.ErrorResult
import app.imagecache.Result
import app.imagecache.SuccessResult
import app.util.UrlHelper
import at.apa.pdfwlclient.data.livecontent.LiveContentChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber

/**
 * UrlHelper's live content load (its decompiled body is app/util/LiveContentParser): fetches the
 * channel list at [url] and parses it with [ChannelXmlParser]; SuccessResult with the channels,
 * or ErrorResult on a failed response, an empty body or any exception.
 */
suspend fun UrlHelper.getLiveContent(url: String): Result<MutableList<LiveContentChannel>> = withContext(Dispatchers.IO) {
    Timber.d("LiveContent -> parseLiveContentChannels for url: $url")
    try {
        val request = Request.Builder().url(url).build()
        // execute blocks, which is why the whole body runs on Dispatchers.IO. use closes the
        // response on every path, including the early returns and a parser exception. A new client
        // is built on each call.
        OkHttpClient.Builder().build().newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                Timber.w("LiveContent -> parseLiveContentChannels response unsuccessful: $response")
                // return@withContext leaves the whole block with this value, which the suspend
                // function then returns.
                return@withContext ErrorResult(Exception("Response unsuccessful: $response"))
            }
            val body = response.body ?: return@withContext ErrorResult(Exception("Empty response body: $response"))
            // string reads the whole body into memory and can be called only once; parser errors
            // are caught below and become ErrorResult.
            val channels: MutableList<LiveContentChannel> = ChannelXmlParser().parseChannels(body.string())
            Timber.d("LiveContent -> parseLiveContentChannels ($url): $channels")
            SuccessResult(channels)
        }
    } catch (e: Exception) {
        Timber.e(e, "LiveContent -> parseLiveContentChannels ($url) error: ${e.message}")
        ErrorResult(e)
    }
}
