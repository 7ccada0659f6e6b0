/*
 * Streams an HTTP response body into a local file through okio, using the client held by
 * ImageCache. The result is null for a missing body or an IOException. It is Unit otherwise,
 * including for a non-2xx status or an OkHttpDownloadException, which are only logged. The finally
 * block closes the file sink and the response on every path.
 */
package app.imagecache

import app.download2.OkHttpDownloadException
import java.io.File
import java.io.IOException
import java.net.URL
import okhttp3.Request
import okhttp3.Response
import okio.BufferedSink
import okio.BufferedSource
import okio.buffer
import okio.sink
import timber.log.Timber

/**
 * Downloads the file at [url] into [file].
 */
class DownloadFileJob(
    private val url: String,
    private val file: File,
    private val cache: ImageCache
) {

    suspend fun download(): Unit? {
        Timber.d("downloadFile from " + url + " to " + file)
        // null when the response has no body or reading it failed
        var result: Unit? = Unit
        var sink: BufferedSink? = null
        var source: BufferedSource? = null
        var response: Response? = null
        try {
            // Passing the string through java.net.URL throws MalformedURLException, an
            // IOException, for a bad URL, and the catch below turns that into null.
            val request = Request.Builder().url(URL(url).toString()).build()
            response = cache.httpClient.download(request)
            if (response.isSuccessful) {
                val responseBody = response.body
                if (responseBody != null) {
                    sink = file.sink().buffer()
                    source = responseBody.source()
                    var done: Long = 0
                    var bytesRead: Long
                    // read() moves up to 8192 bytes into the sink's buffer and returns -1 at end
                    // of stream. emitCompleteSegments writes full segments to the file, so memory
                    // stays bounded however large the body is.
                    while ((source!!.read(sink.buffer, 8 * 1024L).also { bytesRead = it }) != -1L) {
                        done += bytesRead
                        sink.emitCompleteSegments()
                    }
                    // Closing flushes the last partial segment; the finally block covers paths
                    // that threw before reaching here.
                    sink.close()
                } else {
                    result = null
                }
            } else {
                Timber.w("response not successful: " + response.code)
            }
        } catch (e: OkHttpDownloadException) {
            Timber.e(e, "download failed: " + e.message)
        } catch (e: IOException) {
            Timber.e(e, "download failed: " + e.message)
            result = null
        } finally {
            try {
                if (sink != null) sink.close()
            } catch (e: IOException) {
                Timber.e(e)
            }
            // Closing the response releases its connection whether or not the body was read.
            if (response != null) response.close()
        }
        return result
    }
}
