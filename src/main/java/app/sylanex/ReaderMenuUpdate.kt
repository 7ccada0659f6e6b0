/*
 * Decides which reader menu items to show for an issue. The pure-epaper item is shown if any of
 * four checks holds: article tiles exist, which is only checked when client settings are enabled;
 * a PDF query for the current issue returns more than zero; an asset flag forces the button; or
 * pure epaper is enabled with an issue loaded. The audio item is only handled when its asset flag
 * is on. Each lookup goes through the DAO provider's runInBackground.
 */
package app.sylanex

import android.view.Menu
import app.article2.Issue
import app.data2.HasIssueArticleTilesCoroutine
import app.data2.PdfQueryAction
import app.util.ViewHelper
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity

class ReaderMenuUpdate(private val activity: PDFReaderActivity, private val menu: Menu, private val issue: Issue) {

    suspend fun update() {
        val isDisplayImages =
            if (activity.clientSettingsHelper.settings.enabled) {
                activity.dataManager.daoProvider.runInBackground(HasIssueArticleTilesCoroutine(
                        activity.dataManager.daoProvider,
                        activity.issueId
                    )
                ) as Boolean
            } else false

        // The result is read as a Number and compared as a long. With no current issue, the query
        // runs with an empty id.
        val hasPages: Boolean =
            (activity.dataManager.daoProvider.runInBackground(
                PdfQueryAction(activity.dataManager.daoProvider, activity.currentIssue?.id ?: "")
            ) as Number).toLong() > 0

        val isPureEpaper = activity.currentIssue != null && activity.preferencesHelper.isPureEpaperEnabled

        val isVisible =
            isDisplayImages ||
                    hasPages ||
                    activity.assetsHelper.getFlag("EPAPER_SHOW_PUREEPAPER_BUTTON", "false") ||
                    isPureEpaper

        activity.refreshMenu()
        ViewHelper.setItemVisible(menu.findItem(R.id.action_pure_epaper), isVisible)

        if(activity.assetsHelper.getFlag("READER_SHOW_AUDIO_BUTTON", "true")) {
            // This uses the issue passed in, not the activity's current issue, and any positive
            // count shows the audio item.
            val hasAudio =   (activity.dataManager.daoProvider.runInBackground(
                PdfQueryAction(activity.dataManager.daoProvider, issue.id)
            ) as Number).toLong() > 0
            activity.refreshMenu()
            ViewHelper.setItemVisible(menu.findItem(R.id.action_pure_audio), hasAudio)
        }
    }
}
