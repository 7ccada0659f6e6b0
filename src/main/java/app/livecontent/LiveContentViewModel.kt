package app.livecontent

import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
import timber.log.Timber
import app.mvp.BasePresenter
import app.settings.ClientSettingsHelper
import app.util.UrlHelper
import at.apa.pdfwlclient.R

/**
 * Presenter that loads the live content and hands it to its view.
 */
class LiveContentViewModel(
    private val urlHelper: UrlHelper,
    private val clientSettingsHelper: ClientSettingsHelper
) : BasePresenter<LiveContentView>() {

    /**
     * Loads the live content from the URL in the client settings and shows it, or an error message, in the view.
     */
    suspend fun loadLiveContent() {
        // The log tag names parseLiveContent although this method is loadLiveContent.
        Timber.d("LiveContent -> parseLiveContent()")
        checkAttached()
        // The root view is shown before loading and hidden on both the success and the error path.
        view?.showRootView()

        val clientSettings = clientSettingsHelper.settings
        val clientSettingsLiveContentUrl = clientSettings.liveContentUrl

        // A result that is neither SuccessResult nor ErrorResult leaves the root view shown and
        // the view unchanged.
        val result = urlHelper.getLiveContent(clientSettingsLiveContentUrl)
        if (result is SuccessResult) {
            val items = result.data
            Timber.d("LiveContent -> Loading live content successful")
            view?.showLiveContent(items)
            // The content is handed over before the root view is hidden.
            view?.hideRootView()
        }
        if (result is ErrorResult) {
            val e = result.error
            Timber.e(e, "LiveContent -> Loading live content failed")
            view?.hideRootView()
            // The message is shown after the root view is hidden.
            view?.showMessageResource(R.string.service_unavailable)
        }
    }
}
