package app.prirolix

import app.article2.Issue
import app.article2.IssueDetail
import app.article2.NewsItem
import app.article2.SubIssue
import app.data2.DataManager
import app.db.dao.AddOnDao
import app.db.dao.NewsItemDao
import app.db.dao.SectionsDao
import app.imagecache.ApiException
import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
import app.model.api.ShareLink
import app.model.api.ShareLinkRequest
import app.mvp.BaseActivity
import app.mvp.BasePresenter
import app.push.BookmarkItem
import app.readerdata.ArticleReaderData
import app.readerdata.ContentNewsItem
import app.readerdata.ContentSection
import app.readerdata.NewsItemWrapper
import app.settings.PreferencesHelper
import app.stats.IssueStatsWrapper
import app.stats.OpenArticleWrapper
import app.text.StringTemplate
import stats.StatsEventType
import app.util.DateHelper
import app.util.FileUtil
import app.util.ShareLinkParam
import app.util.TemplatePlaceholder
import app.util.createSnackbar
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.articlereader.helper.SharingReceiver
import androidx.core.content.edit
import androidx.drawerlayout.widget.DrawerLayout
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import java.io.File
import java.io.IOException
import java.time.LocalDate
import java.time.ZonedDateTime
import java.util.regex.Pattern
import timber.log.Timber

class ArticleReaderPresenter(
    private val preferencesHelper: PreferencesHelper,
    private val dataManager: DataManager,
    private val dateUtil: DateHelper,
    private val fileUtil: FileUtil,
    private val sectionsDao: SectionsDao,
    private val newsItemDao: NewsItemDao,
    private val addOnDao: AddOnDao
) : BasePresenter<ArticleReaderMvpView>() {

    /**
     * Clearing the opened issue id when the view goes away pairs with setting it in loadIssue.
     */
    override fun detachView() {
        super.detachView()
        preferencesHelper.setOpenedIssueId("")
    }

    // This function loads issue from DB.
    suspend fun loadIssue(issueId: String) {
        Timber.d("ArticleReader ($issueId) -> Presenter -> loadIssue(issueId: $issueId)")

        view?.showLoading()

        // The id is recorded before the lookup, so it stays set even when the issue is not found.
        preferencesHelper.setOpenedIssueId(issueId)

        val issue = dataManager.databaseHelper.getIssue(issueId)
        if (issue == null) {
            view?.hideLoading()
            view?.showError(R.string.common_issue_not_found)
            return
        }

        // Only for issues without Sections, emulate Sections and assign NewsItems to them.
        if (issue.issueDetails[0].subIssues.isEmpty()) {
            Timber.w("ArticleReader (${issue.id}) -> issue needs emulation of sections")
            // Emulation reads pages and articles from local storage, so an issue that has not been
            // downloaded only gets the error dialog and continues with no sections.
            if (!issue.isDownloaded) {
                val activity = view as ArticleReaderActivity?
                activity?.showErrorDialog(activity.getString(R.string.network_not_reachable_try_later))
            } else {
                Timber.d("ArticleReader (${issue.id}) -> emulateSections")

                for (issueDetail in issue.issueDetails) {
                    emulateSections(issueDetail)
                }
            }
        }

        Timber.d("ArticleReader (${issue.id}) -> Presenter -> initArticleReaderLists: %s", issue.id)

        // recycler data
        val expandableListItems = mutableListOf<ContentSection>()
        val newsItems = mutableListOf<NewsItemWrapper>()
        val newsItemsWithPageNumber = mutableMapOf<String, Int>()
        var pageNumber = 1
        for (issueDetailEntity in issue.issueDetails) {
            // Sub-issues with the same name, or with no name (grouped under ""), are merged into
            // one drawer section whose articles are concatenated in sub-issue order.
            val subIssuesPerName = mutableMapOf<String, MutableList<SubIssue>>()
            for (subIssue in issueDetailEntity.subIssues) {
                val name = subIssue.name ?: ""
                val list = subIssuesPerName.getOrPut(name) { mutableListOf() }
                list.add(subIssue)
            }

            // get all NewsItems contained in a section
            val newsItemsPerSection = subIssuesPerName.mapValues { (_, sections) ->
                sections.flatMap { it.newsItems }
            }

            // content section items
            for ((sectionName, sectionNewsItems) in newsItemsPerSection) {
                val newsItemsAll = sectionNewsItems.map { newsItem ->
                    val title = newsItem.title ?: ""
                    val leadtext = newsItem.lead ?: ""
                    ContentNewsItem(title, leadtext, newsItem.id)
                }
                val parentName = sectionName
                expandableListItems += ContentSection(parentName, newsItemsAll)
            }

            // flat list of all articles without duplicates.
            val newsItemIdsUsedInListSoFar = mutableSetOf<String>()
            for (subIssue in issueDetailEntity.subIssues) {
                for (newsItem in subIssue.newsItems) {
                    if (newsItem.id !in newsItemIdsUsedInListSoFar) {
                        newsItemIdsUsedInListSoFar += newsItem.id
                        newsItems += NewsItemWrapper(newsItem, subIssue)
                    }
                }
            }

            // assign page numbers consecutively
            for (page in issueDetailEntity.pages) {
                newsItemsWithPageNumber[page.id] = pageNumber++
            }
        }

        val data = ArticleReaderData(
            issue,
            newsItems,
            expandableListItems,
            newsItemsWithPageNumber
        )

        Timber.d("ArticleReader ($issueId) -> Presenter -> loadIssue complete")

        val view = view as? ArticleReaderActivity
        if (view == null) {
            return
        }
        Timber.d("ArticleReader (${view.issueId}) -> showArticleReaderData")
        view.articleReaderData = data
        if (view.contentMode == "ArticleTiles") {
            view.showSectionsTab()
            view.updateToolbar(true)
        }

        // With no article requested, the reader opens at the first article of the flat list, which
        // also gives the open-article tracking below an id.
        if (view.newsItemId == null && newsItems.isNotEmpty()) {
            view.newsItemId = newsItems[0].newsItem.id
        }
        // Statistics Tracking - OpenArticle
        val openedNewsItemId = view.newsItemId
        if (openedNewsItemId != null) {
            view.statisticsManager.track(
                OpenArticleWrapper(
                    view.contentMode,
                    view.issueId,
                    openedNewsItemId
                )
            )
        }

        view.contentDrawerMenu.initContentDrawer(
            view,
            expandableListItems,
            view.binding.articlereaderDrawer as DrawerLayout,
            view.issueId
        )

        Timber.d("ArticleReader (${view.issueId}) -> startDownloadForIssue")
        if (!data.issue.isDownloaded) {
            view.issueLoader.startDownload(data.issue.id)
        }
        view.articleAdapter?.items = data.newsItems
        view.articleAdapter?.notifyDataSetChanged()
        view.hideLoading()
        // Jump to the selected NewsItem, if one is set.
        if (!TextUtils.isEmpty(view.newsItemId)) {
            val pos = ArticleReaderActivity.findNewsItemPosition(view.newsItemId ?: "", data.newsItems)
            if (pos != -1) {
                view.layoutManager.scrollToPosition(pos)
            } else {
                Timber.w(
                    "ArticleReader (${view.issueId}) -> newsItem %s not found!",
                    view.newsItemId
                )
                createSnackbar(
                    view,
                    R.string.common_article_not_found
                ).show()
            }
        } else {
            view.contentLoader.load("HTML", view.issueId, view.newsItemId)
        }
    }

    suspend fun shareNewsItemItem(issue: Issue, newsItem: NewsItem, subIssue: SubIssue) {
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
        var message = ""
        val appFeaturesResponse = dataManager.databaseHelper.getApplicationFeatures()
        val shareLinksEnabled = appFeaturesResponse?.shareLinksEnabled == true
        val mpsLink = newsItem.shareLink
        // An article-specific share link takes precedence over the share-link service and the
        // fallback text.
        if (!mpsLink.isNullOrEmpty()) {
            // fill in the placeholders of the article's share link
            Timber.d("$tag -> replaceShareLinkPlaceholders(): Replacing share link $mpsLink")
            val mp = StringTemplate(mpsLink, null, null)
            val prefix = mp.prefix ?: ""
            val suffix = mp.suffix ?: ""

            val platform = "Android"
            // Keys must carry the template's own prefix and suffix, or format() will not match the
            // placeholders.
            mp.values["$prefix${ShareLinkParam.MPS_PLATFORM.name}$suffix"] = platform

            mp.values["$prefix${ShareLinkParam.MPS_PAGENR.name}$suffix"] = Uri.encode(newsItem.pageNumber ?: "")
            mp.values["$prefix${ShareLinkParam.MPS_MUTATIONSHORTCUT.name}$suffix"] =
                Uri.encode(issue.issueDetails[0].mutationShortcut ?: "")
            mp.values["$prefix${ShareLinkParam.MPS_ISSUEDATE.name}$suffix"] = DateHelper.format(
                issue.issueDetails[0].issueDate ?: LocalDate.now(),
                dateUtil.dtfArticleReaderShareLinkReplaceDateFormat
            )
            mp.values["$prefix${ShareLinkParam.MPS_RESSORT.name}$suffix"] = Uri.encode(subIssue.name ?: "")

            message = shareText + " " + mp.format()
        } else if (!shareLinksEnabled) {
            // deactivated features: return fallback (i.e. PDF)
            message = buildFallbackShareText(shareText, newsItem)
        } else {
            // fetch mobile-share-link
            val issueId = issue.id
            val newsItemId = newsItem.id
            // Both ids are converted with toInt() below, so empty ids stop the share here; no
            // share sheet is shown in that case.
            if (issueId.isEmpty() || newsItemId.isEmpty()) {
                Timber.w("$tag -> Presenter -> Sharing -> getShareLink attributes are empty - issueId=$issueId, newsItemId=$newsItemId")
                return
            }
            val shareLinkRequest = ShareLinkRequest(issueId.toInt(), newsItemId.toInt())
            Timber.d("$tag -> Presenter -> Sharing -> getShareLink shareLinkRequest=$shareLinkRequest")
            val shareLinkResponse = dataManager.getShareLink(shareLinkRequest)
            if (shareLinkResponse is SuccessResult) {
                val link = shareLinkResponse.data as ShareLink
                Timber.d("$tag -> Presenter -> Sharing -> getShareLink -> $link")
                message = shareText + " " + link.url
            }
            if (shareLinkResponse is ErrorResult) {
                val e = shareLinkResponse.throwable
                Timber.e(e, "$tag -> Presenter -> Sharing -> getShareLink error -> ${e.message}")
                // A 410 answer shows the old-version error only when the body code matches, and
                // leaves message empty, so the sheet still opens with an empty text. Any other
                // error uses the fallback text.
                if (e is ApiException && e.response?.code() == 410) {
                    try {
                        val errorResponse = e.parseErrorBody()
                        if (errorResponse?.code == "issue_old_version") {
                            Timber.w("$tag -> handleRetrofitException - issue_old_version")
                            view?.showError(R.string.common_issue_old_version)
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

        val view = view as? ArticleReaderActivity ?: return
        val issueId = issue.id
        val newsItemId = newsItem.id
        Timber.d("ArticleReader ($issueId) -> showShareSheet(textToShare: $message, issueId: $issueId, newsItemId: $newsItemId)")
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, message)
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        val broadcastIntent = Intent(view, SharingReceiver::class.java)
        broadcastIntent.putExtra("BUNDLE_ISSUE_ID", issueId)
        broadcastIntent.putExtra("BUNDLE_NEWSITEM_ID", newsItemId)
        // On API 31 and later a PendingIntent must state its mutability; the chooser fills in the
        // chosen component, so it has to be mutable.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        // The sharing receiver gets the issue and article ids back when the user picks a share
        // target.
        val pendingIntent = PendingIntent.getBroadcast(view, 0, broadcastIntent, flags).intentSender
        val chooser = Intent.createChooser(shareIntent, null, pendingIntent)
        view.startActivity(chooser)
    }

    suspend fun setBookmarked(newsItem: NewsItem) {
        val articleId = newsItem.id

        // This toggles the bookmark: the in-memory flag is flipped first, and that flag is what is
        // written to the database below.
        if (newsItem.isBookmarked) {
            newsItem.isBookmarked = false
            dataManager.databaseHelper.deleteBookmark(articleId)
        } else {
            newsItem.isBookmarked = true
            val bookmarkItem = BookmarkItem(
                newsItem.id,
                newsItem.title,
                newsItem.lead,
                null, null, null, null, null, null, null, null, null, null, null, null
            )
            val parentSectionId = newsItem.parentSectionId
            // Issue, date, image and section fields are filled only when the parent section can be
            // resolved; otherwise the bookmark keeps just id, title and lead.
            if (parentSectionId != null) {
                val section = dataManager.databaseHelper.getSubIssue(parentSectionId, newsItem.issueId)
                if (section != null) {
                    val issueDetail = dataManager.databaseHelper.getIssueDetail(section.issueDetailId, section.issueId)
                    bookmarkItem.issueId = section.issueId
                    bookmarkItem.mutationName = issueDetail?.displayName()
                    val issueDate = issueDetail?.issueDate
                    bookmarkItem.issueDate = if (issueDate != null) dateUtil.formatDate(issueDate) else null
                    bookmarkItem.imagePath = newsItem.imagePath
                    bookmarkItem.sectionName = section.name
                }
            }
            // count the add-ons per type
            if (newsItem.addOns.isNotEmpty()) {
                bookmarkItem.addOnCount = newsItem.addOns.size
                for (addOn in newsItem.addOns) {
                    when (addOn.type) {
                        "weblink" -> bookmarkItem.weblinkCount = (bookmarkItem.weblinkCount ?: 0) + 1
                        "video" -> bookmarkItem.videoCount = (bookmarkItem.videoCount ?: 0) + 1
                        "slideshow" -> bookmarkItem.slideshowCount = (bookmarkItem.slideshowCount ?: 0) + 1
                    }
                }
            } else {
                bookmarkItem.addOnCount = 0
            }
            dataManager.databaseHelper.insertBookmark(bookmarkItem)
        }
        dataManager.databaseHelper.setBookmarked(articleId, newsItem.isBookmarked)

        Timber.i("ArticleReader (${newsItem.issueId}) -> Presenter -> setBookmarked newsItemId: $articleId isBookmarked: ${newsItem.isBookmarked}")
        // The local change time is stored in ISO 8601 so bookmark changes can be compared with
        // other change times.
        val bookmarksChangetime = ZonedDateTime.now()
        val bookmarksLocalChangetimeIso = DateHelper.format(bookmarksChangetime, dateUtil.dtfTimeStampISO8601)
        preferencesHelper.preferences.edit {
            putString("BOOKMARKS_LOCAL_CHANGETIME", bookmarksLocalChangetimeIso)
        }

        val view = view as? ArticleReaderActivity
        if (view == null) {
            return
        }
        Timber.d("ArticleReader (${view.issueId}) -> setBookmarked(newsItem: $newsItem)")
        // The loaded reader data holds separate copies of the article in the flat list and in the
        // sections, so both are updated to keep the UI consistent.
        val articleNewsItems = view.articleReaderData
        if (articleNewsItems != null) {
            // Update the bookmark state in the flat article list and in the sections of the issue.
            articleNewsItems.newsItems.find { wrapper -> wrapper.newsItem.id == articleId }?.newsItem?.isBookmarked =
                newsItem.isBookmarked
            val sectionList =
                articleNewsItems.issue.issueDetails.flatMapTo(mutableListOf()) { it.subIssues }
            val newsItemList =
                sectionList.flatMapTo(mutableListOf()) { it.newsItems }
            newsItemList.find { it.id == articleId }?.isBookmarked = newsItem.isBookmarked
        }

        if (newsItem.isBookmarked) {
            view.statisticsManager.track(IssueStatsWrapper(StatsEventType.ArticleAddBookmark,
                view.issueId,
                gf1Id = newsItem.id))
            createSnackbar(view,
                R.string.common_snackbar_bookmarks_added).show()
        } else {
            view.statisticsManager.track(IssueStatsWrapper(StatsEventType.ArticleDeleteBookmark,
                view.issueId,
                gf1Id = newsItem.id))
            createSnackbar(view,
                R.string.common_snackbar_bookmarks_removed).show()
        }
    }

    fun buildFallbackShareText(message: String, newsItem: NewsItem): String {
        Timber.d("ArticleReader (${newsItem.issueId}) -> Presenter -> Sharing -> getFallbackShareMessage")
        val pdfFileFullPath =
            "${fileUtil.getBaseDir(null)}${File.separator}${newsItem.issueId}${File.separator}${newsItem.directory}${File.separator}${newsItem.textFile}"
        // Get Fallback-Text
        var fileContent = ""
        val fallbackFile = File(pdfFileFullPath)
        // A missing or unreadable text file leaves the fallback as the message followed by two
        // empty lines.
        if (fallbackFile.exists()) {
            try {
                val content = FileUtil.readFile(pdfFileFullPath)
                // Single newlines become spaces, and the remaining newlines of each blank-line run
                // are doubled, e.g. "a\nb\n\nc" gives "a b\n\nc"; the first newline of the run is
                // the one replaced with a space.
                val p = Pattern.compile("\n(?!\n)") // Only newline(s) followed by a non-newline.
                val singleLines = p.matcher(content).replaceAll(" ")
                fileContent = Pattern.compile("\n").matcher(singleLines).replaceAll("\n\n")
            } catch (e: IOException) {
                Timber.e(e, "File $pdfFileFullPath could not be read")
            }
        }
        return message + "\n\n" + fileContent
    }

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

        // With no issue date the current date is used, so the shared text still gets a date.
        val issueDate = issueDetail.issueDetails[0].issueDate ?: LocalDate.now()
        val articleDate = dateUtil.formatIssueDate(issueDate)
        val key2 = TemplatePlaceholder.ISSUE_DATE.name
        m.values[prefix + key2 + suffix] = articleDate

        val key3 = TemplatePlaceholder.MUTATION_NAME.name
        m.values[prefix + key3 + suffix] = issueDetail.issueDetails[0].mutationName ?: ""

        val key4 = TemplatePlaceholder.ARTICLE_TITLE.name
        m.values[prefix + key4 + suffix] = newsItem.title ?: ""

        val key5 = TemplatePlaceholder.ARTICLE_LEAD.name
        m.values[prefix + key5 + suffix] = newsItem.lead ?: ""

        val key6 = TemplatePlaceholder.PAGE_NUMBER.name
        m.values[prefix + key6 + suffix] = newsItem.pageNumber ?: ""
        return m.format()
    }

    // Some Issues may not have sections. So we create our own.
    suspend fun emulateSections(k: IssueDetail) {
        Timber.d("ArticleReader (${k.issueId}) -> emulateSections -> for subIssue: ${k.id}")
        // New sections
        val emulatedSections = mutableListOf<SubIssue>()
        // Articles per emulated section id
        val articlesBySection = mutableMapOf<String, MutableList<NewsItem>>()
        // Emulated sections are keyed by name, so pages with the same name share one section; the
        // id is "<first page id>_<1-based section index>", e.g. page "p7" becoming the third
        // section gives "p7_3".
        for (page in k.pages) {
            // Without a page name the section is named after the page number.
            val pageName = page.name
            val articleParentName: String? =
                if (!pageName.isNullOrEmpty()) pageName else "Page" + page.pageNumber
            val foundSection = emulatedSections.find { it.name == articleParentName }
            if (foundSection == null) {
                val id = "${page.id}_${emulatedSections.size + 1}"
                val subIssue = SubIssue(
                    id,
                    k.issueId,
                    articleParentName,
                    null,
                    null,
                    0,
                    k.mutationId,
                    true,
                    k.id
                )
                Timber.d("ArticleReader (${k.issueId}) -> emulateSections -> new Section -- id: $id - name: $articleParentName")
                emulatedSections.add(subIssue)
                // Put empty but initialized list to hold all articles for section
                articlesBySection[id] = mutableListOf()
            }

            // Assign the page's articles to the latest emulated section.
            val pageNewsItems = newsItemDao.getNewsItemsForPage(page.id, page.issueId)
            // Each article is assigned to emulatedSections.last(), not to foundSection, so a page
            // whose name matches an earlier, non-adjacent section puts its articles in whatever
            // section was created last.
            for (pageNewsItem in pageNewsItems) {
                val emulatedNewsItem = NewsItem(
                    pageNewsItem.id,
                    k.issueId,
                    emulatedSections.last().id,
                    pageNewsItem.kicker,
                    pageNewsItem.subtitle,
                    pageNewsItem.author,
                    pageNewsItem.imageCaption,
                    pageNewsItem.textFile,
                    pageNewsItem.title,
                    pageNewsItem.shareLink,
                    page.pageNumber,
                    pageNewsItem.lead,
                    0,
                    page.directory,
                    false,
                    pageNewsItem.position,
                    emulatedSections.last().id,
                    pageNewsItem.imagePath,
                    true
                )
                // Add-ons are looked up with the article's original section id and then re-pointed
                // to the emulated section, so after insert they belong to the new section.
                val addOns = addOnDao.getAddOns(pageNewsItem.id, pageNewsItem.issueId, pageNewsItem.sectionId)
                for (addOn in addOns) {
                    addOn.sectionId = emulatedNewsItem.sectionId
                }
                emulatedNewsItem.addOns = addOns
                articlesBySection[emulatedSections.last().id]?.add(emulatedNewsItem)
                Timber.d("ArticleReader (${k.issueId}) -> emulateSections -> new NewsItem -- id: ${emulatedNewsItem.id} - name: ${emulatedNewsItem.title}")
            }
        }
        // Sections that ended up with no articles are dropped before anything is written, so only
        // sections holding at least one article reach the database.
        emulatedSections.removeAll { articlesBySection[it.id].isNullOrEmpty() }
        // Store the emulated sections with their articles and add-ons
        for (section in emulatedSections) {
            val list = articlesBySection[section.id]
            section.newsItems = list?.toList() ?: emptyList()
            sectionsDao.insert(section)
            for (sectionNewsItem in section.newsItems) {
                newsItemDao.insert(sectionNewsItem)
                for (addOn in sectionNewsItem.addOns) {
                    addOnDao.insert(addOn)
                }
            }
        }

        // Update issue with emulated sections
        k.subIssues = emulatedSections
    }
}
