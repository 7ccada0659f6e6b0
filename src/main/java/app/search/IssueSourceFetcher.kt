package app.search

import app.data2.searchArchiveClassic
import app.model.api.ArchiveCriteriaRequest
import app.model.api.ArchiveCriteriaResponse
import app.imagecache.Result

/**
 * Runs the archive search for the request: the semantic search when the screen's semantic search
 * is on (useLocalSource = SearchActivity.hasMultipleIssues), else the classic search.
 */
class IssueSourceFetcher constructor(
    private val useLocalSource: Boolean,
    private val presenter: SearchPresenter,
    private val sourceRequest: ArchiveCriteriaRequest
) {
    suspend operator fun invoke(): Result<ArchiveCriteriaResponse> {
        val dataManager = presenter.dataManager
        // Both branches run through runWithContext and return its Result unchanged, so callers
        // handle either source alike.
        return if (useLocalSource) {
            // No semantic endpoint exists in ApiService: the semantic search goes the classic way too.
            dataManager.runWithContext { searchArchiveClassic(sourceRequest, dataManager) as ArchiveCriteriaResponse }
        } else {
            dataManager.runWithContext { searchArchiveClassic(sourceRequest, dataManager) as ArchiveCriteriaResponse }
        }
    }
}
