package app.util

import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
import audio.AudioPlayerObject
import core.PreferencesProvider
import http.HttpClient
import http.HttpClientBuilder
import java.io.IOException
import timber.log.Timber
import network.RequestBuilder
import org.xmlpull.v1.XmlPullParserException
import app.feed.FeedParser

/**
 * Loads a podcast feed from savedRepository and returns it as SuccessResult, or ErrorResult when
 * nothing could be parsed.
 */
class ParsePodcastAudio(
    private val repository: ConfigRepository,
    private val savedRepository: String
) {
    @Suppress("BlockingMethodInNonBlockingContext")
    suspend operator fun invoke(): Any {
        Timber.d("Audio -> parsePodcastChannelForAudioPlayerObject: $savedRepository")
        var audioPlayerObject: AudioPlayerObject? = null
        // Only IOException and XmlPullParserException are caught; any other exception reaches the
        // caller.
        try {
            val builder = RequestBuilder()
            builder.fromUrl(savedRepository)
            val request = builder.build()

            val clientBuilder = HttpClientBuilder()
            clientBuilder.interceptors.add(PreferencesProvider.createInterceptor(repository.application))
            val response = HttpClient(clientBuilder).newCall(request).execute()

            // A failed response or a null body leaves audioPlayerObject null, which ends as
            // ErrorResult below.
            if (response.isSuccessful) {
                response.body?.use { body ->
                    val result = FeedParser().parse(body.string())
                    audioPlayerObject = result

                    // Fill in the stored progress of episodes that don't carry it yet
                    if (result != null) {
                        result.episodes.forEach {
                            // Episodes whose progress is already loaded keep it; the rest read
                            // their saved progress from the database by id.
                            if (!it.progressLoaded) {
                                it.progress = repository.database.dataManager.getPodcastProgress(it.id)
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

        // A null parse result and a caught exception produce the same ErrorResult.
        return audioPlayerObject?.let {
            SuccessResult(it)
        } ?: ErrorResult(Exception("Audio - parsePodcastChannelForAudioPlayerObject: audioPlayerObject is null"))
    }
}
