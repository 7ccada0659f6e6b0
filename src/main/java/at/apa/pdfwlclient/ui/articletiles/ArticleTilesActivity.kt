/*
 * Compose screen showing an issue's articles as tiles. onCreate injects fields, reads the issue
 * and news-item ids from the intent, asks the view model to load bookmarks and the issue, sets the
 * content, and shows a guidance dialog once. Connectivity callbacks from the base activity copy
 * the offline state into the view model. onResume sends an ArticleTiles statistic and sets a
 * visibility flag from whether a TTS or audio service is running.
 */
package at.apa.pdfwlclient.ui.articletiles

import app.stats.StatsWrapperDefault as DefaultStatsWrapper
import app.stats.StatisticsManager
import app.util.UrlHelper
import app.util.isAudioServiceRunning
import app.util.isTtsServiceRunning
import app.mvp.BaseActivity
import app.articles.ArticleTilesScreen
import app.articles.ArticleTilesViewModel
import app.articles.articleTilesViewModelFactory
import at.apa.external.statistic.shared.StatsEvent as StatsEventType
import app.dialogs.GuidanceDialogFactory
import app.guidance.DialogType
import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import app.privacy.PrivacyManager

@AndroidEntryPoint
class ArticleTilesActivity : BaseActivity() {

    val viewModel by viewModels<ArticleTilesViewModel>()

    // The @HiltViewModel's factory (no Hilt code generation here)
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = APAWlApp.get(this).component().articleTilesViewModelFactory()

    @Inject
    lateinit var statsManager: StatisticsManager

    @Inject
    lateinit var urlHelper: UrlHelper

    @Inject
    lateinit var shareHelper: PrivacyManager

    /**
     * Stays empty when the launching intent carries no issue id.
     */
    var issueId = ""

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        // Written only when the state actually changes, so repeated no-connection callbacks leave
        // the value untouched.
        if (!viewModel.isAppOfflineMutable.value) {
            viewModel.isAppOfflineMutable.value = true
        }
    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        if (viewModel.isAppOfflineMutable.value) {
            viewModel.isAppOfflineMutable.value = false
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The @Inject fields above are unusable until this runs, so it comes before any use of
        // statsManager, urlHelper or shareHelper.
        activityComponent.inject(this)
        issueId = intent.getStringExtra("BUNDLE_ISSUE_ID") ?: ""
        // Missing extras become empty strings, so loadIssue always receives non-null ids.
        var newsItemIdToOpen = intent.getStringExtra("BUNDLE_NEWSITEM_ID") ?: ""

        // Read once at creation and passed to loadIssue, so the phone or tablet choice is fixed
        // for this instance.
        val isPhone = !resources.getBoolean(R.bool.isTablet)

        viewModel.loadBookmarks(issueId)
        viewModel.loadIssue(
            issueId,
            isPhone,
            newsItemIdToOpen
        )

        setContent(content = { ArticleTilesScreen() })

        viewModel.preferencesHelper.prefs.let { sp ->
            val showHintArticleTiles = sp.getBoolean("USERGUIDANCE_SHOW_ARTICLETILES_HELP", true)
            // The default true makes the hint appear on first use. The flag is cleared before the
            // dialog is created, so the hint is offered only once, even if showing it does not
            // succeed.
            if (showHintArticleTiles) {
                sp.edit().putBoolean("USERGUIDANCE_SHOW_ARTICLETILES_HELP", false).apply()
                GuidanceDialogFactory.create(DialogType.USERGUIDANCE_ARTICLETILES_HELP, 0, 0L)
                    .showSafely(supportFragmentManager)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        statsManager.sendStatistic(
            DefaultStatsWrapper(
                statsEvent = StatsEventType.ArticleTiles
            )
        )

        val context = viewModel.context
        // Recomputed on every resume, because a TTS or audio service may have started or stopped
        // while the activity was in the background.
        viewModel.mutableVisible.value = isTtsServiceRunning(context) || isAudioServiceRunning(context)
    }
}
