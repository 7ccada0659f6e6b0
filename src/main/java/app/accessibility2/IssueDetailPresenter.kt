package app.accessibility2

import timber.log.Timber
import app.data2.DataManager
import app.util.DateHelper
import app.mvp.BasePresenter
import app.accessibility2.model.AccessibilityRow
import app.accessibility2.model.AccessibilityUiData

/**
 * Presenter that turns one stored issue into header data and one row per article for the attached
 * view.
 */
class IssueDetailPresenter(
    val dataManager: DataManager,
    val dateUtil: DateHelper
): BasePresenter<AccessibilityIssueView>(){

    suspend fun fetchHeaderAndResources(issueId: String) {
        Timber.i("Accessibility -> fetchHeaderAndRessorts(issueId: $issueId)")
        checkAttached()

        val dbHelper = dataManager.databaseHelper

        // An unknown issue id ends the call silently, so the view receives nothing.
        val issue = dbHelper.getNewsItemById(issueId) ?: return
        val subIssue = issue.subIssues.getOrNull(0)
        val mainTitle: String = subIssue?.title ?: ""
        // Title, date and edition come only from the first sub-issue; with no sub-issues each
        // falls back to an empty string.
        val date: String = subIssue?.date?.let { dateUtil.formatMpsDateNoWeekDay(it) } ?: ""

        // Hole alle eindeutigen MediaChannels
        val mediaChannels = issue.subIssues.flatMap { it.ressorts }
            .groupBy { it.id }
            .mapValues { (_, list) -> list.getOrNull(0)?.name ?: "-" }

        // Baue AccessibilityRows
        val rows = issue.subIssues
            .flatMap { it.articles }
            .map { elem ->
                val title = elem.title ?: "-"
                // Credits look up the ressort of the first and last page; an article with no
                // pages, or an unknown ressort id, shows "-".
                val credit1 = mediaChannels[elem.pages.firstOrNull()?.ressortId] ?: "-"
                val credit2 = mediaChannels[elem.pages.lastOrNull()?.ressortId] ?: "-"
                AccessibilityRow(title, credit1, credit2, elem.pages)
            }

        val edition = subIssue?.edition ?: ""

        val uiData = AccessibilityUiData(mainTitle, date, edition, rows)
        // If the view detached while the lookup ran, the result is dropped.
        view?.onAccessibilityIssueUiDataFetched(uiData)
    }
}
