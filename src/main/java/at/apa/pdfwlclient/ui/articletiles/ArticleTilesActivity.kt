package at.apa.pdfwlclient.ui.articletiles

import A5.DefaultStatsWrapper
import A5.StatisticsManager
import A6.ConfigRepository
import A6.isAudioServiceRunning
import A6.isTtsServiceRunning
import E5.BaseActivity
import N5.ArticleTilesViewModel
import O4.StatsEventType
import S3.saveBoolean
import app.guidance.DialogType
import app.guidance.UserGuidanceDialogFragment
import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import at.apa.pdfwlclient.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import z5.PrivacyManager

@AndroidEntryPoint
class ArticleTilesActivity : BaseActivity() {

    private val viewModel by viewModels<ArticleTilesViewModel>()

    @Inject
    lateinit var statsManager: StatisticsManager

    @Inject
    lateinit var urlHelper: ConfigRepository

    @Inject
    lateinit var shareHelper: PrivacyManager

    /**
     * Empty when the launching intent has no issue id.
     */
    private var issueId = ""

    override fun onAppOffline() {
        super.onAppOffline()
        // Written only on a real change, so observers are not notified again for the same state.
        if (!viewModel.isAppOfflineMutable.value) {
            viewModel.isAppOfflineMutable.value = true
        }
    }

    override fun onAppOnline() {
        super.onAppOnline()
        if (viewModel.isAppOfflineMutable.value) {
            viewModel.isAppOfflineMutable.value = false
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        issueId = intent.getStringExtra("BUNDLE_ISSUE_ID") ?: ""
        var newsItemIdToOpen = intent.getStringExtra("BUNDLE_NEWSITEM_ID") ?: ""

        // Decides the phone or tablet tile layout that loadIssue builds.
        val isPhone = !resources.getBoolean(R.bool.isTablet)

        viewModel.loadBookmarks(issueId)
        viewModel.loadIssue(
            issueId,
            isPhone,
            newsItemIdToOpen
        )

        setContent(content = { ArticleTilesScreen() })

        viewModel.prefsHelper.prefs.let { sp ->
            val showHintArticleTiles = sp.getBoolean("USERGUIDANCE_SHOW_ARTICLETILES_HELP", true)
            // The help hint shows only once: the flag is cleared before the dialog opens, so it
            // stays off even if the dialog is dismissed at once.
            if (showHintArticleTiles) {
                sp.saveBoolean("USERGUIDANCE_SHOW_ARTICLETILES_HELP", false)
                UserGuidanceDialogFragment.newInstance(DialogType.USERGUIDANCE_ARTICLETILES_HELP, 0, 0L)
                    .showUserGuidance(supportFragmentManager)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Sent on every resume, so returning to the screen counts again.
        statsManager.sendStatistic(
            DefaultStatsWrapper(
                statsEvent = StatsEventType.ArticleTiles
            )
        )

        val context = viewModel.context
        // Recomputed on resume because the TTS or audio service may have started or stopped while
        // the screen was hidden.
        viewModel.mutableVisible.value = isTtsServiceRunning(context) || isAudioServiceRunning(context)
    }
}
