/*
 * Downloads the page at url into targetFile, at most once a week. The time of the last download is
 * kept in the credentials' prefs under LAST_IMPRINT_DOWNLOAD. It is read before the request and
 * written only when the request did not fail or throw.
 */
package app.util

import timber.log.Timber
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream

class SaveImprintCoroutine(
    private val repo: UrlHelper,
    private val url: String,
    private val targetFile: File
) {
    suspend fun execute() {
        val nowTs = System.currentTimeMillis()
        // the imprint is downloaded again at most once a week
        if (nowTs - repo.credentials.prefs.getLong(
                "LAST_IMPRINT_DOWNLOAD",
                0L
            ) < 604800000L
        ) {
            Timber.d("UrlHelper -> offline imprint was already downloaded less than a week ago, do not download")
            return
        }
        try {
            val requestBuilder = Request.Builder()
            requestBuilder.url(url)
            val request: Request = requestBuilder.build()
            // execute() blocks the current thread, and a new OkHttpClient is built on each call.
            val response = OkHttpClient().newCall(request).execute()
            if (!response.isSuccessful) {
                response.close()
                Timber.e("UrlHelper -> error saving imprint page, status ${response.code}")
                return
            }
            // The body is read whole as a string and written as UTF-8, replacing any earlier file
            // content; use closes both the body and the stream.
            response.body?.use {
                FileOutputStream(targetFile).use { os ->
                    os.write(it.string().toByteArray(Charsets.UTF_8))
                }
                Timber.d("UrlHelper -> imprint page was saved to a file: $targetFile")
            }
        } catch (e: Exception) {
            Timber.e(e, "UrlHelper -> error saving imprint page")
            return
        }
        try {
            val editor = repo.credentials.prefs.edit()
            editor.putLong("LAST_IMPRINT_DOWNLOAD", System.currentTimeMillis())
            editor.apply()
        } catch (e: Exception) {
            Timber.e(e, "UrlHelper -> error saving imprint page")
        }
    }
}
