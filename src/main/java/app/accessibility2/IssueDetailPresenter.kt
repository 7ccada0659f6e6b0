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
        val issue = dbHelper.getIssueById(issueId) ?: return
        val subIssue = issue.subIssues.getOrNull(0)
        val mainTitle: String = subIssue?.getTitle() ?: ""
        // Title, date and edition come only from the first sub-issue; with no sub-issues each
        // falls back to an empty string.
        val date: String = subIssue?.issueDate?.let { dateUtil.formatMpsDateNoWeekDay(it) } ?: ""

        // Hole alle eindeutigen MediaChannels
        val mediaChannels = issue.subIssues.flatMap { it.sections }
            .groupBy { it.id }
            .mapValues { (_, list) -> list.getOrNull(0)?.title ?: "-" }

        // Baue AccessibilityRows
        val rows = issue.subIssues
            .flatMap { sub -> sub.articles.map { it to sub.pages.filter { page -> page.id == it.pageId } } }
            .map { (elem, pages) ->
                val title = elem.title ?: "-"
                // Credits look up the ressort of the first and last page; an article with no
                // pages, or an unknown ressort id, shows "-".
                val credit1 = mediaChannels[sectionOf(issue, pages.firstOrNull())] ?: "-"
                val credit2 = mediaChannels[sectionOf(issue, pages.lastOrNull())] ?: "-"
                AccessibilityRow(title, credit1, credit2, pages, listOf(elem))
            }

        val edition = subIssue?.mutationName ?: ""

        val uiData = AccessibilityUiData(mainTitle, date, edition, rows)
        // If the view detached while the lookup ran, the result is dropped.
        view?.onAccessibilityIssueUiDataFetched(uiData)
    }

    /**
     * The id of the section (ressort) that holds [page], or null for no page or none found: the
     * section one of whose articles stands on the page (the full-issue load gives a section its
     * articles, not pages).
     */
    private fun sectionOf(issue: app.article2.Issue, page: app.article2.AudioTag?): String? =
        page?.let { p -> issue.subIssues.flatMap { it.sections }.firstOrNull { section -> section.newsItems.any { it.pageId == p.id } }?.id }
}
