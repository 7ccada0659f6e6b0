/*
 * Fetches a podcast feed, parses its channel into an AudioPlayerObject and fills in episode
 * progress from the local database before returning it as a Result. The stored URL is used as
 * given, without the helper's defaults, and the request runs synchronously. Only IOException and
 * XmlPullParserException are caught and logged, and other exceptions propagate. A failed status,
 * an empty body, a null parse or a caught exception all end in ErrorResult.
 */
package app.util

import app.imagecache.ErrorResult
import app.imagecache.Result
import app.imagecache.SuccessResult
import app.data2.PodcastProgressReader
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import timber.log.Timber
import org.xmlpull.v1.XmlPullParserException
import app.feed.FeedParser

class ParsePodcastAudio(
    private val repository: UrlHelper,
    private val savedRepository: String
) {
    @Suppress("BlockingMethodInNonBlockingContext")
    suspend operator fun invoke(): Result<AudioPlayerObject> {
        Timber.d("Audio -> parsePodcastChannelForAudioPlayerObject: $savedRepository")
        // Stays null unless parsing succeeds; the final return maps null to ErrorResult.
        var audioPlayerObject: AudioPlayerObject? = null
        try {
            val builder = Request.Builder()
            builder.url(savedRepository)
            val request = builder.build()

            val clientBuilder = OkHttpClient.Builder()
            val response = clientBuilder.build().newCall(request).execute()

            if (response.isSuccessful) {
                response.body?.use { body ->
                    val result = FeedParser().parseChannel(body.string())
                    audioPlayerObject = result

                    // Fill in the stored progress of episodes that don't carry it yet
                    if (result != null) {
                        result.playListItems.forEach {
                            // Sections and episodes with nonzero progress are left alone. An
                            // episode at 0 gets the value stored for its id, which costs one
                            // database read per such episode.
                            if (!it.isSection && it.currentProgress == 0L) {
                                it.currentProgress = PodcastProgressReader(it.id, repository.settingsStore.databaseHelper).execute().toLong()
                            }
                        }
                    }
                }
            }
        } catch (e: IOException) {
            Timber.e(e, "Audio -> parsePodcastChannelForAudioPlayerObject error: ${e.message}")
        } catch (e: XmlPullParserException) {
            Timber.e(e, "Audio -> parsePodcastChannelForAudioPlayerObject error: ${e.message}")
        }

        return audioPlayerObject?.let {
            SuccessResult(it)
        } ?: ErrorResult(Exception("Audio - parsePodcastChannelForAudioPlayerObject: audioPlayerObject is null"))
    }
}
