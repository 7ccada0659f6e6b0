/*
 * Builds what the article reader shows for one stored issue, shares a single article and toggles
 * an article's bookmark. getData reads the issue through dataManager.databaseHelper and, for a
 * fully downloaded issue with no sections at all, creates sections from pages with
 * emulateSections. It then returns grouped sections, a flat article list and a page-number map.
 * shareNewsItem fills text templates with replaceTemplatePlaceholders, picks a link or
 * buildFallbackShareText, and opens a chooser. setBookmarked writes the bookmark and a change
 * time, then mirrors the state into the open activity's newsItemsData; UI steps run only while a
 * suitable view is attached.
 */
package app.prirolix

import app.article2.Issue
import app.article2.IssueDetail
import app.article2.NewsItem
import app.article2.SubIssue
import app.data2.DataManager
import app.data2.createShareLink
import app.data2.loadApplicationFeatures
import app.db.dao.ContentStatements as AddOnDao
import app.db.dao.SectionStatements as NewsItemDao
import app.db.dao.SubIssueStatements as SectionsDao
import app.imagecache.ApiException
import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
import app.model.api.ShareLink
import app.model.api.ShareLinkRequest
import app.mvp.BaseActivity
import app.mvp.BasePresenter
import app.push.BookmarkItem
import app.reader.ArticleReaderData
import app.reader.NewsItemFinder
import app.news.NewsItem as ContentNewsItem
import app.news.ContentItem as ContentSection
import app.news.NewsItemWithSection as NewsItemWrapper
import app.settings.PreferenceStore as PreferencesHelper
import app.stats.StatsWrapperIssue as IssueStatsWrapper
import app.text.StringTemplate
import app.util.DateHelper
import app.util.FileUtil
import app.util.ShareLinkParam
import app.util.TemplatePlaceholder
import app.util.showActivitySnackbarResource
import at.apa.external.statistic.shared.StatsEvent as StatsEventType
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.articlereader.helper.SharingReceiver
import androidx.core.content.edit
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build
import java.io.File
import java.io.IOException
import java.time.LocalDate
import java.time.ZonedDateTime
import java.util.regex.Pattern
import timber.log.Timber

/**
 * The view is cast to BaseActivity or ArticleReaderActivity wherever UI is needed; casts written
 * as "as X?" expect an attached view to be of that type, while "as?" ones simply yield null
 * otherwise.
 */
class ArticleReaderPresenter(
    private val preferencesHelper: PreferencesHelper,
    private val dataManager: DataManager,
    private val dateUtil: DateHelper,
    private val fileUtil: FileUtil,
    private val sectionsDao: SectionsDao,
    private val newsItemDao: NewsItemDao,
    private val addOnDao: AddOnDao
) : BasePresenter<ScopedListener>() {

    // This function loads issue from DB.
    suspend fun getData(issueId: String): ArticleReaderData {
        Timber.d("ArticleReader ($issueId) -> Presenter -> loadIssue(issueId: $issueId)")

        // A missing issue still returns a value: a placeholder Issue holding only the requested
        // id, with empty lists and map, after the error message is shown.
        val issue = dataManager.databaseHelper.getIssueById(issueId)
        if (issue == null) {
            (view as BaseActivity?)?.showErrorMessage(R.string.common_issue_not_found)
            return ArticleReaderData(Issue(issueId, null, false, false, null, false, null, null, null, null, null, null, null, null, null, null), emptyList(), emptyList(), emptyMap())
        }

        // Only for issues without Sections, emulate Sections and assign NewsItems to them.
        if (issue.subIssues.all { it.sections.isEmpty() }) {
            Timber.w("ArticleReader (${issue.id}) -> issue needs emulation of sections")
            // When sections are missing and the download is incomplete, only a message is shown
            // and no sections are created, so the returned section and article lists stay empty;
            // pages still receive numbers.
            if (!issue.isFullyDownloaded) {
                val activity = view as ArticleReaderActivity?
                activity?.showMessage(activity.getString(R.string.network_not_reachable_try_later))
            } else {
                Timber.d("ArticleReader (${issue.id}) -> emulateSections")

                for (issueDetail in issue.subIssues) {
                    emulateSections(issueDetail)
                }
            }
        }

        Timber.d("ArticleReader (${issue.id}) -> Presenter -> initArticleReaderLists: %s", issue.id)

        // recycler data
        val expandableListItems = mutableListOf<ContentSection>()
        val newsItems = mutableListOf<NewsItemWrapper>()
        val newsItemsWithPageNumber = mutableMapOf<String, String>()
        var pageNumber = 1
        // Page numbers run on across sub-issues and are keyed by page id, e.g. a first sub-issue
        // with 3 pages gets "1" to "3" and a second with 2 pages gets "4" and "5".
        for (issueDetailEntity in issue.subIssues) {
            // Sections sharing a title (a null title counts as "") merge into one group, in
            // first-seen order since mutableMapOf keeps insertion order; e.g. sections Sport,
            // Politik, Sport give two groups, Sport holding both sections' articles in sequence.
            val subIssuesPerName = mutableMapOf<String, MutableList<IssueDetail>>()
            for (subIssue in issueDetailEntity.sections) {
                val name = subIssue.title ?: ""
                val list = subIssuesPerName.getOrPut(name) { mutableListOf() }
                list.add(subIssue)
            }

            // get all NewsItems contained in a section
            val newsItemsPerSection = subIssuesPerName.mapValues { (_, sections) ->
                sections.flatMap { it.newsItems }
            }

            // content section items
            for ((sectionName, sectionNewsItems) in newsItemsPerSection) {
                // No duplicate check here, so an article listed in two same-titled sections
                // appears twice in its group.
                val newsItemsAll = sectionNewsItems.map { newsItem ->
                    val title = newsItem.title ?: ""
                    val leadtext = newsItem.lead ?: ""
                    ContentNewsItem(title, leadtext, newsItem.id)
                }
                val parentName = sectionName
                expandableListItems += ContentSection(parentName, ArrayList(newsItemsAll))
            }

            // flat list of all articles without duplicates.
            val newsItemIdsUsedInListSoFar = mutableSetOf<String>()
            for (subIssue in issueDetailEntity.sections) {
                for (newsItem in subIssue.newsItems) {
                    if (newsItem.id !in newsItemIdsUsedInListSoFar) {
                        newsItemIdsUsedInListSoFar += newsItem.id
                        newsItems += NewsItemWrapper(newsItem, subIssue)
                    }
                }
            }

            // assign page numbers consecutively
            for (page in issueDetailEntity.pages) {
                newsItemsWithPageNumber[page.id] = (pageNumber++).toString()
            }
        }

        val data = ArticleReaderData(
            issue,
            newsItems,
            expandableListItems,
            newsItemsWithPageNumber
        )

        Timber.d("ArticleReader ($issueId) -> Presenter -> loadIssue complete")
        return data
    }

    /**
     * Builds the message by one of three routes: the article's own share link if present; the
     * fallback text if share links are disabled in the stored application features; otherwise a
     * link requested from the server. Then it opens a share chooser.
     */
    suspend fun shareNewsItem(issue: Issue, newsItem: NewsItem, subIssue: IssueDetail) {
        val tag = "ArticleReader (${issue.id})"
        val shareText = replaceTemplatePlaceholders(
            (view as BaseActivity?)?.resources?.getString(R.string.share_text) ?: "",
            issue,
            newsItem
        )
        val subject = replaceTemplatePlaceholders(
            (view as BaseActivity?)?.resources?.getString(R.string.share_subject) ?: "",
            issue,
            newsItem
        )
        // Stays empty when the server answers 410, since that branch builds no fallback, so the
        // chooser then gets just an empty text.
        var message = ""
        val appFeaturesResponse = dataManager.databaseHelper.loadApplicationFeatures()
        val shareLinksEnabled = appFeaturesResponse?.isShareLinkEnabled == true
        val mpsLink = newsItem.sharinglink
        if (!mpsLink.isNullOrEmpty()) {
            // fill in the placeholders of the article's share link
            Timber.d("$tag -> replaceShareLinkPlaceholders(): Replacing share link $mpsLink")
            // Placeholder keys are composed from the template's own prefix and suffix, so they
            // match the markers as StringTemplate reports them for this link.
            val mp = StringTemplate(mpsLink, null, null)
            val prefix = mp.prefix ?: ""
            val suffix = mp.suffix ?: ""

            val platform = "Android"
            mp.values["$prefix${ShareLinkParam.MPS_PLATFORM.name}$suffix"] = platform

            mp.values["$prefix${ShareLinkParam.MPS_PAGENR.name}$suffix"] = Uri.encode(newsItem.pageNumber ?: "")
            // Mutation shortcut and issue date come from the first sub-issue, so at least one
            // sub-issue is expected; a missing date falls back to today.
            mp.values["$prefix${ShareLinkParam.MPS_MUTATIONSHORTCUT.name}$suffix"] =
                Uri.encode(issue.subIssues[0].mutationShortcut ?: "")
            mp.values["$prefix${ShareLinkParam.MPS_ISSUEDATE.name}$suffix"] = DateHelper.formatDate(
                issue.subIssues[0].issueDate ?: LocalDate.now(),
                dateUtil.dtfDefaultMpsDate
            )
            mp.values["$prefix${ShareLinkParam.MPS_RESSORT.name}$suffix"] = Uri.encode(subIssue.title ?: "")

            message = shareText + " " + mp.format()
        } else if (!shareLinksEnabled) {
            // deactivated features: return fallback (i.e. PDF)
            message = buildFallbackShareText(shareText, newsItem)
        } else {
            // fetch mobile-share-link
            val issueId = issue.id
            val newsItemId = newsItem.id
            // Empty ids end the call before any chooser is shown.
            if (issueId.isEmpty() || newsItemId.isEmpty()) {
                Timber.w("$tag -> Presenter -> Sharing -> getShareLink attributes are empty - issueId=$issueId, newsItemId=$newsItemId")
                return
            }
            // Both ids must be numeric strings, as toInt throws otherwise.
            val shareLinkRequest = ShareLinkRequest(issueId.toInt(), newsItemId.toInt())
            Timber.d("$tag -> Presenter -> Sharing -> getShareLink shareLinkRequest=$shareLinkRequest")
            val shareLinkResponse = dataManager.runWithContext { dataManager.createShareLink(shareLinkRequest) }
            if (shareLinkResponse is SuccessResult) {
                val link = shareLinkResponse.data as ShareLink
                Timber.d("$tag -> Presenter -> Sharing -> getShareLink -> $link")
                message = shareText + " " + link.url
            }
            if (shareLinkResponse is ErrorResult) {
                val e = shareLinkResponse.error
                Timber.e(e, "$tag -> Presenter -> Sharing -> getShareLink error -> ${e.message}")
                // A 410 shows the old-version message only when the parsed body gives reason
                // issue_old_version; any other error falls back to the file text.
                if (e is ApiException && e.response?.code() == 410) {
                    try {
                        val errorResponse = e.parseErrorBody()
                        if (errorResponse?.reason == "issue_old_version") {
                            Timber.w("$tag -> handleRetrofitException - issue_old_version")
                            (view as BaseActivity?)?.showErrorMessage(R.string.common_issue_old_version)
                        }
                    } catch (ioException: IOException) {
                        Timber.e(ioException, "$tag -> handleRetrofitException - Parsing error body of failed")
                    }
                } else {
                    // return fallback (i.e. exception)
                    message = buildFallbackShareText(shareText, newsItem)
                }
            }
        }

        // The local view shadows the presenter property; without an ArticleReaderActivity no share
        // sheet appears.
        val view = view as? ArticleReaderActivity ?: return
        val issueId = issue.id
        val newsItemId = newsItem.id
        Timber.d("ArticleReader ($issueId) -> showShareSheet(textToShare: $message, issueId: $issueId, newsItemId: $newsItemId)")
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, message)
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        // The chooser fires this broadcast when a target is picked, so SharingReceiver learns
        // which issue and article were shared.
        val broadcastIntent = Intent(view, SharingReceiver::class.java)
        broadcastIntent.putExtra("BUNDLE_ISSUE_ID", issueId)
        broadcastIntent.putExtra("BUNDLE_NEWSITEM_ID", newsItemId)
        // From Android S a PendingIntent must declare its mutability; FLAG_MUTABLE lets the system
        // add the chosen component to the broadcast. Request code 0 with FLAG_UPDATE_CURRENT
        // reuses one PendingIntent and replaces its extras with the latest ids.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val pendingIntent = PendingIntent.getBroadcast(view, 0, broadcastIntent, flags).intentSender
        val chooser = Intent.createChooser(shareIntent, null, pendingIntent)
        view.startActivity(chooser)
    }

    /**
     * Flips newsItem.isBookmarked, deletes or inserts the stored bookmark, stores the flag and a
     * change time, then updates the open reader's data, statistics and snackbar.
     */
    suspend fun setBookmarked(newsItem: NewsItem) {
        val articleId = newsItem.id

        if (newsItem.isBookmarked) {
            newsItem.isBookmarked = false
            dataManager.databaseHelper.deleteBookmarkById(articleId)
        } else {
            newsItem.isBookmarked = true
            val bookmarkItem = BookmarkItem(
                newsItem.id,
                newsItem.title,
                newsItem.lead,
                null, null, null, null, null, null, null, null, null, null, null, null
            )
            // Issue, date, page and section fields are filled only when the article's section can be
            // resolved in the reader's data; otherwise the bookmark keeps just id, title and lead.
            val articleReaderData = (view as? ArticleReaderActivity)?.newsItemsData
            val section = articleReaderData?.let { NewsItemFinder.find(it, articleId)?.section }
            if (section != null) {
                val issueDetail = articleReaderData.issue.subIssues.find { it.id == section.subIssueId }
                bookmarkItem.issueId = section.owningIssueId
                bookmarkItem.issueTitle = issueDetail?.getTitle()
                val issueDate = issueDetail?.issueDate
                // Stored as text in the MPS date format, or null when the sub-issue has no date.
                bookmarkItem.issueDate = if (issueDate != null) DateHelper.formatDate(issueDate, dateUtil.dtfDefaultMpsDate) else null
                bookmarkItem.pageId = newsItem.pageId
                bookmarkItem.pageNumber = newsItem.pageNumber
                bookmarkItem.issueRessort = section.title
            }
            // count the add-ons per type
            if (newsItem.tags.isNotEmpty()) {
                bookmarkItem.addOnCount = newsItem.tags.size
                for (addOn in newsItem.tags) {
                    when (addOn.type) {
                        "weblink" -> bookmarkItem.linkCount = (bookmarkItem.linkCount ?: 0) + 1
                        "video" -> bookmarkItem.videoCount = (bookmarkItem.videoCount ?: 0) + 1
                        "slideshow" -> bookmarkItem.slideshowCount = (bookmarkItem.slideshowCount ?: 0) + 1
                    }
                }
            } else {
                bookmarkItem.addOnCount = 0
            }
            dataManager.databaseHelper.insertBookmark(bookmarkItem)
        }
        // Runs for both branches so the stored article flag matches the bookmark table.
        dataManager.databaseHelper.updateNewsItemIsBookmarked(articleId, newsItem.isBookmarked)

        Timber.i("ArticleReader (${newsItem.owningIssueId}) -> Presenter -> setBookmarked newsItemId: $articleId isBookmarked: ${newsItem.isBookmarked}")
        // The time of this local change is saved as an ISO-8601 string under
        // BOOKMARKS_LOCAL_CHANGETIME.
        val bookmarksChangetime = ZonedDateTime.now()
        val bookmarksLocalChangetimeIso = DateHelper.formatZonedDateTime(bookmarksChangetime, dateUtil.dtfTimeStampISO8601)
        preferencesHelper.prefs.edit {
            putString("BOOKMARKS_LOCAL_CHANGETIME", bookmarksLocalChangetimeIso)
        }

        // Database and preference writes above have already happened; only in-memory data and UI
        // feedback depend on an attached activity.
        val view = view as? ArticleReaderActivity
        if (view == null) {
            return
        }
        Timber.d("ArticleReader (${view.issueId}) -> setBookmarked(newsItem: $newsItem)")
        val articleNewsItems = view.newsItemsData
        if (articleNewsItems != null) {
            // Update the bookmark state in the flat article list and in the sections of the issue.
            articleNewsItems.newsItems.find { wrapper -> wrapper.newsItem.id == articleId }?.newsItem?.isBookmarked =
                newsItem.isBookmarked
            // The flat wrapper list and the issue's sections may hold separate NewsItem objects,
            // so both are updated; in each, only the first match with the id changes.
            val sectionList =
                articleNewsItems.issue.subIssues.flatMapTo(mutableListOf()) { it.sections }
            val newsItemList =
                sectionList.flatMapTo(mutableListOf()) { it.newsItems }
            newsItemList.find { it.id == articleId }?.isBookmarked = newsItem.isBookmarked
        }

        // The statistics event and snackbar text follow the new state, not the old one.
        if (newsItem.isBookmarked) {
            view.statsManager.sendStatistic(IssueStatsWrapper(StatsEventType.ArticleAddBookmark,
                view.issueId,
                articleId = newsItem.id))
            view.showActivitySnackbarResource(
                R.string.common_snackbar_bookmarks_added).show()
        } else {
            view.statsManager.sendStatistic(IssueStatsWrapper(StatsEventType.ArticleDeleteBookmark,
                view.issueId,
                articleId = newsItem.id))
            view.showActivitySnackbarResource(
                R.string.common_snackbar_bookmarks_removed).show()
        }
    }

    /**
     * Appends the article's text file, read from the issue's download directory plus the article
     * directory and file name, after the message; a missing or unreadable file leaves just the
     * message followed by two newlines.
     */
    fun buildFallbackShareText(message: String, newsItem: NewsItem): String {
        Timber.d("ArticleReader (${newsItem.owningIssueId}) -> Presenter -> Sharing -> getFallbackShareMessage")
        val pdfFileFullPath =
            "${fileUtil.getIssuesDownloadDir(newsItem.owningIssueId)}${File.separator}${newsItem.directory}${File.separator}${newsItem.text}"
        // Get Fallback-Text
        var fileContent = ""
        val fallbackFile = File(pdfFileFullPath)
        if (fallbackFile.exists()) {
            try {
                val content = FileUtil.readFileText(pdfFileFullPath)
                val p = Pattern.compile("\n(?!\n)") // Only newline(s) followed by a non-newline.
                // Example: "a\nb\n\nc" becomes "a b\n c" here, since only the second newline of
                // the pair is followed by text, and then "a b\n\n c" below, so single line breaks
                // join lines and each paragraph break becomes one blank line.
                val singleLines = p.matcher(content).replaceAll(" ")
                fileContent = Pattern.compile("\n").matcher(singleLines).replaceAll("\n\n")
            } catch (e: IOException) {
                Timber.e(e, "File $pdfFileFullPath could not be read")
            }
        }
        return message + "\n\n" + fileContent
    }

    /**
     * Fills brace-delimited placeholders with app name, issue date, mutation name, article title,
     * lead and page number; missing values become "".
     */
    fun replaceTemplatePlaceholders(articleName: String, issueDetail: Issue, newsItem: NewsItem): String {
        val m = StringTemplate(articleName, '{', '}')
        val prefix = m.prefix ?: ""
        val suffix = m.suffix ?: ""
        val key = TemplatePlaceholder.APP_NAME.name
        val activity = view as BaseActivity?
        val appName = if (activity != null && activity.packageName?.contains("_test") == true) {
            activity.resources.getString(R.string.app_name_test)
        } else {
            activity?.resources?.getString(R.string.app_name) ?: ""
        }
        m.values[prefix + key + suffix] = appName

        // Like the share link, the date and mutation name come from the first sub-issue, and a
        // missing date uses today.
        val issueDate = issueDetail.subIssues[0].issueDate ?: LocalDate.now()
        val articleDate = dateUtil.formatDateDefault(issueDate)
        val key2 = TemplatePlaceholder.ISSUE_DATE.name
        m.values[prefix + key2 + suffix] = articleDate

        val key3 = TemplatePlaceholder.MUTATION_NAME.name
        m.values[prefix + key3 + suffix] = issueDetail.subIssues[0].mutationName ?: ""

        val key4 = TemplatePlaceholder.ARTICLE_TITLE.name
        m.values[prefix + key4 + suffix] = newsItem.title ?: ""

        val key5 = TemplatePlaceholder.ARTICLE_LEAD.name
        m.values[prefix + key5 + suffix] = newsItem.lead ?: ""

        val key6 = TemplatePlaceholder.PAGE_NUMBER.name
        m.values[prefix + key6 + suffix] = newsItem.pageNumber ?: ""
        return m.format()
    }

    // Some Issues may not have sections. So we create our own.
    // (The emulated sections are kept in memory with the issue the reader shows; they are not
    // written to the database.)
    fun emulateSections(k: SubIssue) {
        // Example: pages 1 "Sport", 2 without chapter, 3 "Sport" give sections "Sport" (id p1_1)
        // and "Page2" (id p2_2); page 3's articles join p1_1.
        Timber.d("ArticleReader (${k.owningIssueId}) -> emulateSections -> for subIssue: ${k.id}")
        // New sections
        val emulatedSections = mutableListOf<IssueDetail>()
        // Articles per emulated section id
        val articlesBySection = mutableMapOf<String, MutableList<NewsItem>>()
        for (page in k.pages) {
            // Without a page name the section is named after the page number.
            val pageName = page.chapter
            val articleParentName: String? =
                if (!pageName.isNullOrEmpty()) pageName else "Page" + page.number
            val foundSection = emulatedSections.find { it.title == articleParentName }
            if (foundSection == null) {
                // Appending the running section count keeps ids distinct among the sections
                // created here.
                val id = "${page.id}_${emulatedSections.size + 1}"
                val subIssue = IssueDetail(
                    id,
                    k.owningIssueId,
                    articleParentName,
                    null,
                    null,
                    0,
                    page.directory,
                    true,
                    k.id
                )
                Timber.d("ArticleReader (${k.owningIssueId}) -> emulateSections -> new Section -- id: $id - name: $articleParentName")
                emulatedSections.add(subIssue)
                // Put empty but initialized list to hold all articles for section
                articlesBySection[id] = mutableListOf()
            }

            // Assign the page's articles to the matching emulated section.
            // A page whose name matches an earlier section adds its articles to that section;
            // otherwise they go to the section just created for the page.
            for (pageNewsItem in page.newsItems) {
                // On a miss a section was appended just above, so last() is the section made for
                // this page.
                articlesBySection[(foundSection ?: emulatedSections.last()).id]?.add(pageNewsItem)
                Timber.d("ArticleReader (${k.owningIssueId}) -> emulateSections -> new NewsItem -- id: ${pageNewsItem.id} - name: ${pageNewsItem.title}")
            }
        }
        // Sections that ended up with no articles are dropped, so only sections holding at least
        // one article are kept.
        emulatedSections.removeAll { articlesBySection[it.id].isNullOrEmpty() }
        // Each kept section gets a read-only copy of its collected articles; the empty-list
        // fallback covers an id absent from the map.
        for (section in emulatedSections) {
            val list = articlesBySection[section.id]
            section.newsItems = list?.toList() ?: emptyList()
        }

        // Update issue with emulated sections
        k.sections = emulatedSections
    }
}
