/*
 * Ensures premium content types are on hand before the news ticker loads. A logged-out user, or
 * one whose types are already stored in preferences, gets success at once. Otherwise they are
 * fetched with the login's credentials, and any failure is wrapped in a new error result.
 */
package newsticker2

import app.data2.DataManager
import app.imagecache.ErrorResult
import app.imagecache.Result
import app.imagecache.SuccessResult
import app.mvp.BasePresenter
import app.settings.AboLoginManager
import app.settings.ClientSettingsHelper
import app.settings.PreferenceStore
import app.util.UrlHelper
import app.util.logDebug
import timber.log.Timber

class NewsTickerPresenter(
    private val loginHelper: AboLoginManager,
    private val dataManager: DataManager,
    val preferencesHelper: PreferenceStore,
    val urlHelper: UrlHelper,
    val clientSettingsHelper: ClientSettingsHelper,
) : BasePresenter<NewsTickerFragment>() {

    suspend fun loadPremiumContentTypes(): Result<Unit> {
        Timber.d("NewsTicker -> loadPremiumContentTypes()")
        if (!loginHelper.isLoggedIn()) {
            Timber.d("NewsTicker -> Not logged in")
            return SuccessResult(Unit)
        }
        Timber.d("NewsTicker -> Logged in - Checking if premium content types exist")
        // A stored set of any size, even an empty one, counts as present and skips the fetch.
        if (preferencesHelper.prefs.getStringSet("PREMIUM_CONTENT_TYPES", null) != null) {
            Timber.d("NewsTicker -> Premium content types do exist")
        } else {
            Timber.d("NewsTicker -> Premium content types do not exist - Loading premium content types from API")
            val result = dataManager.fetchAndSafePremiumContentTypes(
                loginHelper,
                loginHelper.buildCredentials(),
            )
            when (result) {
                is SuccessResult -> {
                    return SuccessResult(Unit)
                }
                is ErrorResult -> {
                    // The error is wrapped in a new exception so callers see an error result
                    // without the fetch's data type.
                    return ErrorResult(Exception(result.error))
                }
            }
        }
        return SuccessResult(Unit)
    }
}
