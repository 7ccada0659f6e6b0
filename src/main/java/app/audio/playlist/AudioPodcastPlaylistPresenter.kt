/*
 * Parses a podcast feed from a URL on the IO dispatcher and passes the resulting AudioPlayerObject
 * to the attached playlist activity. A progress indicator stays visible while this runs.
 */
package app.audio.playlist

import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
import timber.log.Timber
import app.mvp.BaseActivity
import app.mvp.BasePresenter
import app.util.ParsePodcastAudio
import app.util.UrlHelper
import app.util.logDebug
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AudioPodcastPlaylistPresenter(
    val urlHelper: UrlHelper
): BasePresenter<AudioPodcastPlaylistActivity>() {
    suspend fun openPodcast(url: String) {
        // Requires an attached view at call time. The view is read again after the suspension and
        // may be null by then, so every later call on it is null-safe.
        checkAttached()
        (view as BaseActivity?)?.showProgress()
        val result = withContext(Dispatchers.IO) {
            ParsePodcastAudio(urlHelper, url)()
        }
        when (result) {
            is SuccessResult<*> -> {
                Timber.d("AudioPodcastPlaylistPresenter -> openPodcast onSuccess: ${result.data}")
                (view as AudioPodcastPlaylistActivity?)?.onAudioPlayerObjectParsed(result.data as AudioPlayerObject)
                (view as BaseActivity?)?.hideProgress()
            }

            is ErrorResult<*> -> {
                // On failure the progress indicator is hidden, but the view gets no callback.
                Timber.e(result.error,"openPodcast: error ${result.error.message}")
                (view as BaseActivity?)?.hideProgress()
            }
        }
    }
}
