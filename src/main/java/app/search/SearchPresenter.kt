/*
 * Drives the search screen. It builds the starting filter and the region groups, picks the search
 * scope, and runs local searches over downloaded article text files, turning each first match into
 * a snippet result. It also converts archive search responses into the same SearchResult rows and
 * warns when some issue is not fully downloaded. All methods work on the attached view inherited
 * from BasePresenter and read through dataManager.databaseHelper. Some methods switch to
 * Dispatchers.Main before touching the view; the others call the view on whatever context the
 * caller uses.
 */
package app.search

import timber.log.Timber

import android.text.TextUtils
import at.apa.pdfwlclient.R
import app.model.api.RegionGroup2
import app.data2.loadRegionGroupsWithRegions
import app.model.api.Region
import app.article2.NewsItem
import app.data2.DataManager
import app.data2.IssueFullyDownloadedChecker
import app.data2.getNewsItemsFromSections
import app.data2.fetchSectionRecord
import app.data2.getSelectedRegion
import app.data2.loadIssueById
import app.data2.loadNewsItemsFromSections
import app.data2.SubIssueByIdFetcher
import app.db.dao.SubIssueStatements
import app.db.dao.SubIssueStatementsAlt
import app.model.api.ArchiveCriteriaResponse
import app.mvp.BasePresenter
import app.stats.StatsWrapperSearch as SearchWrapper
import app.stats.StatisticsManager
import app.util.DateHelper
import app.util.FileUtil
import app.util.showActionSnackbar
import app.util.showActivitySnackbarResource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import at.apa.external.statistic.shared.StatsEvent as StatsEventType
import java.io.File
import java.io.IOException
import java.time.LocalDate
import java.util.Collections
import java.util.Locale
import java.util.regex.Pattern

class SearchPresenter(
    val dataManager: DataManager,
    val dateUtil: DateHelper,
    private val fileUtil: FileUtil,
    private val sectionDao: SubIssueStatements,
    private val subIssueDao: SubIssueStatementsAlt,
    val statsManager: StatisticsManager
) : BasePresenter<SearchActivityHolder>() {

    /**
     * Builds the initial search filter from the stored region and the publication interval
     * and passes it together with the region groups to the view.
     */
    suspend fun loadRecentIssues(powerSearch: Boolean) {
        // Unlike the other entry points, which call checkAttached(), this one quietly returns when
        // no view is attached.
        if (!isAttached) {
            return
        }
        withContext(Dispatchers.Main) {
            view?.showProgress()
        }
        // The cast to a nullable Region lets a missing stored region through. The filter then gets
        // an empty region list and a null shortcut.
        val region = getSelectedRegion(dataManager.databaseHelper) as Region?
        val startFilterDate = dateUtil.getOldestPossibleSearchDate(powerSearch)
        // load complete appsettings to create criteria
        val fullAppSettings = dataManager.databaseHelper.getApplicationSettings()
        // Missing application settings default to 1, which falls into the week bucket below.
        val publicationInterval =
            fullAppSettings?.publicationInterval ?: 1
        val storedIssueInstant: LocalDate
        var pubIntervalSettings = ""
        // Maps the interval in days to a look-back date and a message. For example, 14 falls in
        // 8..30, so the date is one month before today in Vienna time and the month message is
        // used. storedIssueInstant is a val, so each branch must assign it exactly once.
        if (publicationInterval in 0..7) {
            storedIssueInstant = LocalDate.now(DateHelper.VIENNA_ZONE).minusWeeks(1)
            pubIntervalSettings =
                view?.getString(R.string.msg_search_notification_pub_interv_week) ?: ""
        } else if (publicationInterval in 8..30) {
            storedIssueInstant = LocalDate.now(DateHelper.VIENNA_ZONE).minusMonths(1)
            pubIntervalSettings =
                view?.getString(R.string.msg_search_notification_pub_interv_month) ?: ""
        } else if (publicationInterval in 31..90) {
            storedIssueInstant =
                LocalDate.now(DateHelper.VIENNA_ZONE).minusMonths(3)
            pubIntervalSettings =
                view?.getString(R.string.msg_search_notification_pub_interv_quart) ?: ""
        } else if (publicationInterval in 91..Int.MAX_VALUE) {
            storedIssueInstant = LocalDate.now(DateHelper.VIENNA_ZONE).minusYears(1)
            pubIntervalSettings =
                view?.getString(R.string.msg_search_notification_pub_interv_all) ?: ""
        } else {
            // Only a negative interval gets here, since the ranges above cover 0 up to
            // Int.MAX_VALUE. It keeps today's date and an empty message.
            storedIssueInstant = LocalDate.now(DateHelper.VIENNA_ZONE)
        }

        val regions =
            if (region != null) arrayListOf(region) else ArrayList<Region>()
        val issueFilter =
            CurrentFilter(
                startFilterDate,
                pubIntervalSettings,
                storedIssueInstant,
                LocalDate.now(DateHelper.VIENNA_ZONE),
                regions,
                region?.shortCut
            )
        // load region groups
        val regionGroups =
            dataManager.databaseHelper.loadRegionGroupsWithRegions()
        // The filter and the region groups are built off the main thread, then handed to
        // SearchRegionsLoadedUpdate on Main, which owns the view update.
        withContext(Dispatchers.Main) {
            SearchRegionsLoadedUpdate(this@SearchPresenter, regionGroups, issueFilter).run()
        }
    }

    suspend fun updateIssueFile(result: SearchResult) {
        checkAttached()
        withContext(Dispatchers.Main) {
            view?.showProgress()
        }
        val issueId = result.issueId
        // The database load is wrapped as a suspend lambda and run through
        // dataManager.runWithContext. Its untyped result goes to IssueByIdHandler on Main together
        // with the tapped result.
        val detailLoader: suspend () -> Any = { dataManager.loadIssueById(issueId) }
        val ii = dataManager.runWithContext(detailLoader)
        withContext(Dispatchers.Main) {
            IssueByIdHandler(ii, this@SearchPresenter, result).run()
        }
    }

    suspend fun initSearchType(
        issueId: String?, issueTitle: String?,
        connected: Boolean, reachable: Boolean
    ) {
        Timber.d(
                "Search -> initSearchType issueId=" + issueId + ", issueName=" + issueTitle
                        + ", isCurrentlyConnected=" + connected + ", isServerReachable=" + reachable
            )
        checkAttached()
        // Progress is shown here without switching to Main, so the caller's context must allow
        // view access.
        view?.showProgress()
        // A preselected issue needs both a non-empty title and id. Otherwise the global archive is
        // used only when power search is enabled and the device is both connected and able to
        // reach the server. For example, power search enabled but offline gives LOCAL_ALL. Missing
        // feature settings count as disabled.
        if (!TextUtils.isEmpty(issueTitle) && !TextUtils.isEmpty(issueId)) {
            view?.setSearchScope(SearchScope.LOCAL_ISSUE)
        } else {
            // no pre selected value was given so use as default -> all issues
            val appFeatures =
                dataManager.databaseHelper.getApplicationFeatures()
            val powerSearch =
                appFeatures?.isPowerSearchEnabled ?: false
            Timber.d("Search -> initSearchType isPowerSearchEnabled=$powerSearch")
            if (powerSearch && connected && reachable) {
                view?.setSearchScope(SearchScope.GLOBAL_ARCHIVE)
            } else {
                view?.setSearchScope(SearchScope.LOCAL_ALL)
            }
        }
        view?.hideProgress()
    }

    suspend fun findMatchingPages(items: List<NewsItem>, searchTerm: String): List<SearchResult> {
        val searchResults: MutableList<SearchResult> = ArrayList()
        for (item in items) {
            var searchResultText = ""
            val issueId = item.owningIssueId
            val newsTitle = item.title
            // The article text is read from the issue's download directory plus the item's
            // directory and text file name.
            val filePath = (fileUtil.getIssuesDownloadDir(issueId).toString()
                    + File.separator + item.directory
                    + File.separator + item.text)
            try {
                searchResultText = FileUtil.readFileText(filePath)
                // remove break lines from file content
                val lineSeparatorVal = System.getProperty("line.separator")
                if (lineSeparatorVal != null) {
                    searchResultText =
                        Pattern.compile(lineSeparatorVal).matcher(searchResultText)
                            .replaceAll(" ")
                }
                // strip a leading title and the whitespace after it
                if (searchResultText.startsWith(newsTitle!!)) {
                    val withoutTitle = searchResultText.substring(newsTitle.length)
                    // If the text is exactly the title, nothing is left after it and the text is
                    // kept unchanged, title included.
                    if (withoutTitle.isNotEmpty()) {
                        searchResultText =
                            Pattern.compile("^\\s+").matcher(withoutTitle).replaceFirst("")
                    }
                }
            } catch (ioe: IOException) {
                // After a read failure the text stays empty, so the item is skipped below.
                Timber.e(ioe, "Search -> IO Exception reading File: $filePath")
            }
            if (!TextUtils.isEmpty(searchResultText)) {
                // Matching is a case-insensitive substring test: both sides are uppercased with
                // the default locale, so the index found refers to the uppercased text. Uppercasing
                // can lengthen it (ß gives SS), so the index is mapped back to the original.
                var matchedTerm =
                    searchResultText.uppercase(Locale.getDefault())
                        .indexOf(searchTerm.uppercase(Locale.getDefault()))
                if (matchedTerm != -1) {
                    // Walks the original characters, adding the uppercased length of each, until
                    // the uppercased index is reached. For example, in "Straße X" with term "x",
                    // the uppercased index is 8 ("STRASSE X"). The walk adds 1,1,1,1,2,1,1 and
                    // stops at originalIndex 7, the position of X in the original.
                    var upperLength = 0
                    var originalIndex = 0
                    while (upperLength < matchedTerm && originalIndex < searchResultText.length) {
                        upperLength += searchResultText[originalIndex++].toString().uppercase(Locale.getDefault()).length
                    }
                    matchedTerm = originalIndex
                    // snippet
                    var beginIndex = matchedTerm - 90
                    if (beginIndex < 0) {
                        beginIndex = 0
                    }
                    var endIndex = matchedTerm + 90
                    if (endIndex >= searchResultText.length) {
                        endIndex = searchResultText.length
                    }
                    var snippet = ""
                    if (beginIndex != 0) {
                        snippet += "... "
                    }
                    snippet += searchResultText.substring(beginIndex, endIndex)
                    // The trailing ellipsis is added only when at least two characters remain
                    // after the window.
                    if (endIndex < searchResultText.length - 1) {
                        snippet += " ..."
                    }
                    var title: String = newsTitle!!
                    // Titles longer than 80 characters are cut to 80 and suffixed with " ...".
                    if (newsTitle.length > 80) {
                        title = newsTitle.substring(0, 80) + " ..."
                    }

                    // A match becomes a result only if the item has a section id, its section
                    // record is found, and the record's sub-issue is found. Otherwise the match is
                    // dropped without logging.
                    val issueContent = item.sectionId?.let {
                        fetchSectionRecord(dataManager.databaseHelper, it, issueId)
                    }
                    if (issueContent != null) {
                        val subIssueId = issueContent.subIssueId
                        val subIssueContent =
                            SubIssueByIdFetcher(subIssueId, issueContent.owningIssueId, dataManager.databaseHelper).execute()
                        if (subIssueContent != null) {
                            val subIssueName = subIssueContent.getTitle() ?: ""
                            // A sub-issue without a date is shown with today's date in Vienna
                            // time.
                            val publicationDate: LocalDate =
                                subIssueContent.issueDate ?: LocalDate.now(DateHelper.VIENNA_ZONE)
                            // Local hits always carry the news item id and no page id, and are
                            // marked selected.
                            val searchResult = SearchResult(
                                issueId, subIssueName,
                                dateUtil.formatMpsDate(publicationDate),
                                item.id, null, title, snippet
                            )
                            searchResult.selected = true
                            searchResults.add(searchResult)
                        }
                    }
                }
            }
        }
        // sort the results
        Collections.sort(
            searchResults,
            SearchResultDateComparator(dateUtil)
        )
        return searchResults
    }

    /**
     * A response without an article list yields an empty list, and null entries in the list are
     * skipped.
     */
    fun toSearchResults(criteriaResponse: ArchiveCriteriaResponse): ArrayList<SearchResult> {
        val archiveArticles = criteriaResponse.archiveArticleList
        if (archiveArticles != null) {
            val list: MutableList<SearchResult> =
                ArrayList(archiveArticles.size)
            for (article in archiveArticles.filterNotNull()) {
                // publication date
                var publicationDate = ""
                val publicationDateText = article.issueDate
                // The issue date is parsed with the default formatter and reformatted with
                // dtfDefaultMpsDate. A missing date leaves an empty string.
                if (publicationDateText != null) {
                    publicationDate =
                        DateHelper.formatZonedDateTime(
                            DateHelper.parseLocalDate(
                                publicationDateText,
                                dateUtil.defaultFormatter
                            ),
                            dateUtil.dtfDefaultMpsDate
                        )
                }
                // article id, otherwise page id
                var articleId: String? = null
                var pageId: String? = null
                // Zero means "absent" for both ids, and the news item id takes precedence. For
                // example, newsItemId 0 and pageId 17 give a page result "17". If both are 0, both
                // ids stay null.
                if (article.newsItemId != 0) {
                    articleId = article.newsItemId.toString()
                }
                if (articleId == null) {
                    if (article.pageId != 0) {
                        pageId = article.pageId.toString()
                    }
                }
                val searchResult = SearchResult(
                    article.issueId.toString(),
                    article.issueTitle ?: "",
                    publicationDate,
                    articleId,
                    pageId,
                    article.newsItemTitle ?: "",
                    article.newsItemText ?: ""
                )
                // Archive rows take their selected state from the favorite flag, while local rows
                // are always selected.
                searchResult.selected = article.isFavorite
                list.add(searchResult)
            }
            return ArrayList(list)
        }
        return ArrayList<SearchResult>()
    }

    suspend fun startLocalAllIssuesSearch(searchTerm: String) {
        checkAttached()
        view?.showProgress()
        view?.hideEmptyState()
        // Searches the news items of every stored section, across all issues.
        val sectionList =
            dataManager.databaseHelper.loadNewsItemsFromSections() as List<NewsItem>
        // Progress is shown while the search runs and hidden again afterwards, then the list is
        // scrolled back to the top for the new results.
        val searchResults = findMatchingPages(sectionList, searchTerm)
        Timber.d("Search -> startLocalAllIssuesSearch: result=$searchResults")
        view?.showLocalResults(ArrayList(searchResults))
        view?.hideProgress()
        view?.scrollToTop()
        // The statistic is sent only after the results are shown, with no issue id because all
        // issues were searched.
        statsManager.sendStatistic(
            SearchWrapper(
                StatsEventType.SearchPerformSearchLocal,
                searchTerm,
                null
            )
        )
    }

    suspend fun startLocalIssueSearch(searchTerm: String, selectedIssueId: String) {
        checkAttached()
        view?.showProgress()
        view?.hideEmptyState()
        // Only the news items belonging to the selected issue are searched.
        val scl = (
            getNewsItemsFromSections(
                selectedIssueId, dataManager.databaseHelper
            )
        )
        val searchResults = findMatchingPages(scl, searchTerm)
        Timber.d("Search -> startLocalIssueSearch: result=$searchResults")
        view?.showLocalResults(ArrayList(searchResults))
        view?.hideProgress()
        view?.scrollToTop()
        // The statistic carries the searched issue id, which sets it apart from the all-issues
        // event.
        statsManager.sendStatistic(
            SearchWrapper(
                StatsEventType.SearchPerformSearchIssue,
                searchTerm,
                selectedIssueId
            )
        )
    }

    suspend fun performOnlineSearch(
        searchTerm: String?, selectedRegion: String,
        maxHits: Int, filter: CurrentFilter, newCriteria: Boolean
    ) {
        // The whole online search runs inside Main, delegated to searchCoroutine with the filter
        // and paging arguments passed through unchanged.
        withContext(Dispatchers.Main) {
            searchCoroutine(
                filter,
                selectedRegion, searchTerm, maxHits, newCriteria
            )
        }
    }

    suspend fun showNotDownloadedWarning() {
        checkAttached()
        // check if there is at least one not yet downloaded
        val cl =
            dataManager.databaseHelper.getAllIssueIds()
        if (cl.isNotEmpty()) {
            for (issue in cl) {
                // Checks issues one at a time and stops at the first one that is not fully
                // downloaded.
                if (!IssueFullyDownloadedChecker(issue, dataManager.databaseHelper)()) {
                    // The view must be an Activity for the snackbar call, since the cast fails
                    // otherwise.
                    view?.let {
                        (
                            (it as android.app.Activity).showActivitySnackbarResource(
                                R.string.msg_search_sections_not_fully_downloaded
                            )
                        ).showActionSnackbar()
                    }
                    // Returning here means at most one snackbar is shown, however many issues are
                    // incomplete.
                    return
                }
            }
        }
    }
}
