package newsticker2

import androidx.core.content.edit
import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
import app.util.ParseNewsTickerChannels
import app.util.logDebug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class NewsTickerStartCoroutine(private val newsTickerFragment: NewsTickerFragment) {

  suspend operator fun invoke() {
    val presenter = newsTickerFragment.newsTickerPresenter
    // Runs the news ticker start-up on the main thread: it loads premium content types, parses the
    // channels on the IO dispatcher, then saves the fetch time and hands the channels to the view.
    // Any error only hides the root view.
    withContext(Dispatchers.Main) {
      Timber.d("NewsTicker -> loadContentTypesAndParseNewsTicker()")
      presenter.checkAttached()
      presenter.view?.showRootView()
      // Parsing starts only after the content types succeed; a failure is passed on as its own
      // error result and skips parsing.
      when (val res = presenter.loadPremiumContentTypes()) {
        is SuccessResult -> {
          val url = presenter.clientSettingsHelper.settings.newsTickerUrl
          withContext(Dispatchers.IO) {
            ParseNewsTickerChannels(presenter.urlHelper, url)()
          }
        }

        is ErrorResult -> ErrorResult(res.error)
      }.let {
        when (it) {
          is SuccessResult -> {
            val channels = it.data
            Timber.d(
              "NewsTicker -> loadContentTypesAndParseNewsTicker successful, No. of channels: ${channels.size}"
            )
            val currentTimeMillis = System.currentTimeMillis()
            // The timestamp is saved only on success, before the view gets the channels.
            presenter.preferencesHelper.prefs.edit {
              putLong("LAST_NEWSTICKER_FETCH_TIMESTAMP", currentTimeMillis)
            }
            presenter.view?.onNewsTickerChannelsParsed(channels)
            presenter.view?.hideRootView()
          }

          is ErrorResult -> {
            Timber.e("NewsTicker -> loadContentTypesAndParseNewsTicker: error ${it.error.message}")
            presenter.view?.hideRootView()
          }
        }
      }
    }
  }
}
