/*
 * Reads the XML files downloaded for an issue, section, page or sub issue, turns them into model
 * objects, stores them through the data manager's database helper and posts an event once each
 * item can be shown. parseItem dispatches on the item type. An issue is built from its issue XML
 * by parseIssueXml, and then every sub issue gets its article tiles, sections and pages filled
 * from whichever of their files are already on disk. A section or page is fetched from the
 * database and filled from its own XML, and a sub issue only has its first page marked ready. The
 * merge functions copy parsed news items, blocks and add-ons onto the stored records, stamping
 * them with owner ids and directories and filling in the device id. Measure splits bracket the
 * parsing and the database work for each item.
 */
package app.download

import app.article2.AddOn
import app.article2.ArticleTilesGroup
import app.article2.ArticleTilesItem
import app.article2.AudioTag
import app.article2.Block
import app.article2.Issue
import app.article2.IssueDetail
import app.article2.NewsItem
import app.article2.SubIssue
import app.content.LoadableItem
import app.data2.DataManager
import app.data2.SubIssueByIdFetcher
import app.data2.PlainPageFetcher
import app.data2.fetchSectionRecord
import app.data2.SaveIssueFromXmlContinuation
import app.data2.loadSectionsTransaction
import app.data2.syncIssueTransaction
import app.data2.SubIssueXmlPathUpdater
import app.events.EventBus
import app.events.IsReadableEvent
import app.events.PageReadyEvent
import app.events.SectionReadyEvent
import app.util.DeviceHelper
import app.util.Measure
import app.util.MeasureType
import timber.log.Timber
import app.util.unescapeXml
import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Date

/**
 * Holds the data manager used for all database work, the device helper that supplies the device
 * id, and the XML reader source whose pull parser each parse method takes and resets with setInput
 * before walking its file.
 */
class IssueContentParser(val store: DataManager, val fileSystem: DeviceHelper, val xmlReaders: XmlIssueParser) {

    /**
     * Read from the device helper only the first time an add-on URL actually contains the
     * placeholder, then cached for every later add-on parsed by this instance.
     */
    private val udid: String by lazy { fileSystem.deviceId }

    /**
     * Replaces every occurrence of {UDID} in the add-on URL with the device id, in place; for
     * example "a?d={UDID}" becomes "a?d=" followed by the id. Null URLs and URLs without the
     * placeholder are left untouched and never trigger the lazy id lookup.
     */
    private fun replaceUdid(addOn: AddOn) {
        val url = addOn.url
        if (url != null && url.contains("{UDID}")) {
            addOn.url = url.replace("{UDID}", udid)
        }
    }

    /* Parse content of an issue, sub issue, section or page from its downloaded XML files and store it. */
    suspend fun parseItem(loadableItem: LoadableItem, destinationDirectory: File) {
        // Without a group id or XML file name the item can't be located, so parsing ends with a
        // warning; Timber.w returns Unit, which is also what this function returns. The parsing
        // split starts only after both checks pass.
        val groupId = loadableItem.groupId ?: return Timber.w("parse -> stop parsing, loadableItem lacks information: $loadableItem")
        val itemId = loadableItem.itemId
        val xmlFilename = loadableItem.xmlFilePath ?: return Timber.w("parse -> stop parsing, loadableItem lacks information: $loadableItem")
        Measure.startSplit(MeasureType.Parsing, groupId, itemId)

        // Any type string other than the four below matches no branch, so nothing is parsed,
        // stored or posted.
        when(loadableItem.type) {
            "issue" -> {
                Timber.d("parse -> parseIssueItem $groupId, destination: $destinationDirectory")
                // The issue XML lies directly in the destination directory under the item's file
                // name; if that file is missing or has no ISSUES element, parseIssueXml returns
                // null and parsing ends with a warning.
                val issue = parseIssueXml(itemId, File(destinationDirectory, xmlFilename), loadableItem.thumbnailUrl)
                    ?: return Timber.w("parse -> stop parsing, loadableItem lacks information: $loadableItem")
                // Fills tiles, sections and pages from whichever per-sub-issue files are already
                // on disk, before the metadata below is copied and the whole issue is saved.
                parseArticleTiles(issue, destinationDirectory)
                // These fields are copied from the loadable item, not read from the XML.
                issue.bezugsArt = loadableItem.bezugsArt
                issue.banderoleUrl = loadableItem.banderoleUrl
                issue.statsId = loadableItem.statsId
                issue.width = loadableItem.width
                issue.height = loadableItem.height
                issue.newsItemCount = loadableItem.newsItemCount
                issue.pageCount = loadableItem.pageCount
                issue.hasArticleTiles = loadableItem.hasArticleTiles
                issue.logoUrl = loadableItem.logoUrl
                // issueInfo entries are stored as their string forms, and a null list stays null.
                issue.issueInfo = loadableItem.issueInfo?.map { it.toString() }
                // the first sub issue is readable right away, so mark its first page and section as downloaded
                issue.subIssues.firstOrNull()?.apply {
                    // Only the first sub issue gets the issue XML path here; a later "sub_issue"
                    // item has its path written straight to the database by
                    // SubIssueXmlPathUpdater.
                    pathOfIssueXml = xmlFilename
                    pages.firstOrNull()?.isComplete = true
                    sections.firstOrNull()?.isComplete = true
                }
                // Parsing time ends here, so the save that follows is measured under the database
                // split instead.
                Measure.stopSplit(MeasureType.Parsing, groupId, itemId)
                saveIssueAndSendEvent(issue, groupId, itemId)
            }
            "section" -> {
                // Null means the database held no section for this id and group; a section whose
                // XML file is missing is still returned and saved.
                val section = parseSection(itemId, groupId, destinationDirectory)
                            ?: return Timber.w("parse -> stop parsing, loadableItem lacks information: $loadableItem")
                saveSectionAndSendEvent(section, groupId, itemId)
            }
            "page" -> {
                // Null means the database held no page for this id and group; a page whose XML
                // file is missing is still returned and saved.
                val page = parsePage(itemId, groupId, destinationDirectory)
                                ?: return Timber.w("parse -> stop parsing, loadableItem lacks information: $loadableItem")
                savePageAndSendEvent(page, groupId, itemId)
            }
            "sub_issue" -> {
                Timber.d("parse -> subIssue: sendEventForFirstPageOfSubIssue $itemId ($groupId)")
                // The sub issue is read back from the database rather than parsed; if the fetch
                // returns null, parsing stops with a warning and the XML path is not stored.
                val subIssue = store.databaseHelper.runInBackground { SubIssueByIdFetcher(itemId, groupId, store.databaseHelper).execute() }
                        ?: return Timber.w("parse -> stop parsing, loadableItem lacks information: $loadableItem")
                Measure.startSplit(MeasureType.Database, groupId, itemId)
                // Writes this item's XML file name to the stored sub issue, the database
                // counterpart of what the issue branch sets in memory for the first sub issue.
                store.databaseHelper.runInBackground { SubIssueXmlPathUpdater(itemId, xmlFilename, store.databaseHelper, groupId).execute() }
                Measure.startSplit(MeasureType.Database, groupId, itemId)
                // Only the first page is marked complete and announced, so the sub issue can be
                // opened before its other pages are parsed.
                sendEventForFirstPageOfSubIssue(subIssue, groupId, itemId)
                Measure.stopSplit(MeasureType.Parsing, groupId, itemId)
            }
        }
    }

    /**
     * Visits every sub issue and reads up to three kinds of file: articleTiles_<sub issue id>.xml
     * and each section XML under the sub issue's directory, and each page XML under the page's own
     * directory. A file not yet on disk is only logged, and any exception from one file is logged
     * while that file alone is skipped. Either way the remaining files of the issue are still
     * read, and skipped sections and pages can be filled later by parseSection and parsePage.
     */
    private fun parseArticleTiles(issue: Issue, destinationDirectory: File) {
        for (subIssue in issue.subIssues) {
            // For destination /d, sub issue directory "s1" and id "42", this resolves to
            // /d/s1/articleTiles_42.xml.
            val articleTilesXmlFilename = "${destinationDirectory}${File.separator}${subIssue.directory}${File.separator}articleTiles_${subIssue.id}.xml"
            val articleTilesXml = File(articleTilesXmlFilename)
            Timber.d("parse -> parseArticleTilesXml: articleTilesXml: $articleTilesXml")
            if (articleTilesXml.exists()) {
                try {
                    // The overload taking a File does the reading; a failure leaves this sub
                    // issue's articleTiles as they were.
                    val articleTiles = parseArticleTiles(articleTilesXml, subIssue.id, subIssue.owningIssueId)
                    subIssue.articleTiles = articleTiles
                    for (group in articleTiles) {
                        Timber.d("parse -> parseArticleTilesXml: articleTiles: $group with ${group.tiles}")
                    }
                } catch (e: IOException) {
                    Timber.e(e, "parse -> ArticleTiles not parsed: ${subIssue.id}: ${e.message}")
                } catch(e: java.lang.Exception) {
                    Timber.e(e, "parse -> ArticleTiles not parsed: ${subIssue.id}: ${e.message}")
                }
            } else {
                Timber.w("parse -> ArticleTiles not parsable yet: ${subIssue.id}")
            }
            //parse Sections
            for (section in subIssue.sections) {
                val sectionXmlFilename = "${destinationDirectory}${File.separator}${subIssue.directory}${File.separator}${section.sectionXml}"
                val sectionXml = File(sectionXmlFilename)
                if (sectionXml.exists()) {
                    try {
                        // The section XML yields a separate IssueDetail whose news items
                        // mergeSectionContent moves onto the section record from the issue XML.
                        val sectionTwo = parseSectionXml(sectionXml)
                        mergeSectionContent(section, sectionTwo)
                    } catch (e: IOException) {
                        Timber.e(e, "parse -> Section not parsed: ${section.id}: ${e.message}")
                    } catch(e: java.lang.Exception) {
                        Timber.e(e, "parse -> Section not parsed: ${section.id}: ${e.message}")
                    }
                } else {
                    Timber.w("parse -> Section not parsable yet: ${section.id}")
                }
            }
            //parse Pages
            for(page in subIssue.pages) {
                // Unlike sections, page files are found under page.directory rather than under the
                // sub issue's directory.
                val pageXmlFilename = "${destinationDirectory}${File.separator}${page.directory}${File.separator}${page.pageXml}"
                val pageXml = File(pageXmlFilename)
                if (pageXml.exists()) {
                    try {
                        // The parsed page carries only blocks and news items, which
                        // mergePageContent moves onto the page from the issue XML.
                        val pageTwo = parsePageXml(pageXml)
                        mergePageContent(page, pageTwo)
                    } catch (e: IOException) {
                        Timber.e(e, "parse -> Page not parsed: ${page.id}: ${e.message}")
                    } catch(e: java.lang.Exception) {
                        Timber.e(e, "parse -> Page not parsed: ${page.id}: ${e.message}")
                    }
                } else {
                    Timber.i("parse -> Page not parsable yet: ${page.id}")
                }
            }
        }
    }

    /**
     * Walks the page XML in a single pass, keeping at most one open NEWSITEM, BLOCK and ADDON.
     * Each closed ADDON goes into a pending list, and the next NEWSITEM or BLOCK to close takes
     * the whole list, as its tags or items respectively; the list is emptied only at that
     * hand-over. The returned page is a fresh object that only carries the parsed blocks and news
     * items.
     */
    private fun parsePageXml(directory: File): AudioTag {
        val parser = xmlReaders.xmlParser
        Timber.d("parse -> parsePageXml: ${directory.name}")
        FileInputStream(directory).use {
            parser.setInput(it, null)
            // nextTag skips the prolog and any leading whitespace, so the loop starts on the root
            // start tag.
            parser.nextTag()
            val newsItems = mutableListOf<NewsItem>()
            val areas = mutableListOf<Block>()
            val addons = mutableListOf<AddOn>()
            var currentAddon: AddOn? = null
            var currentArea: Block? = null
            var currentNewsItem: NewsItem? = null
            var inLead = false
            var inAddOn = false
            while (parser.eventType != XmlPullParser.END_DOCUMENT) {
                when (parser.eventType) {
                    XmlPullParser.START_TAG ->
                        when (parser.name) {
                            "NEWSITEM" ->
                                currentNewsItem = XmlIssueParser.parseTocEntry(parser)
                            "LEAD" -> inLead = true
                            "BLOCK" -> currentArea = XmlIssueParser.parseArea(parser)
                            "ADDON" -> {
                                inAddOn = true
                                currentAddon = XmlIssueParser.parseAddon(parser)
                            }
                            "FOCUS-POINT" -> if (inAddOn) currentAddon?.apply { XmlIssueParser.setPosition(parser, this)  }
                        }
                    // Each text event inside LEAD replaces the lead. Text longer than 180
                    // characters is cut to 180 and gets "..." appended before XML unescaping, so a
                    // 200-character lead becomes 183 characters before unescaping. A null text
                    // sets an empty lead, and text outside a news item is dropped.
                    XmlPullParser.TEXT -> if (inLead) currentNewsItem?.lead = parser.text?.let { if (it.length > 180) it.substring(0, 180) + "..." else it }?.let { unescapeXml(it) } ?: ""
                    XmlPullParser.END_TAG ->
                        when (parser.name) {
                            "NEWSITEM" -> {
                                currentNewsItem?.apply {
                                    // With no pending add-ons, the news item keeps whatever tags
                                    // parseTocEntry gave it.
                                    if (addons.isNotEmpty()) {
                                        this.tags = addons.toList()
                                        addons.clear()
                                    }
                                    newsItems.add(this)
                                }
                                // Resetting to null means LEAD text between news items has no
                                // target.
                                currentNewsItem = null
                            }
                            "LEAD" -> inLead = false
                            "BLOCK" -> {
                                currentArea?.apply {
                                    // A block takes the pending add-ons as its items; with none
                                    // pending it keeps the items parseArea gave it.
                                    if (addons.isNotEmpty()) {
                                        this.items = addons.toList()
                                        addons.clear()
                                    }
                                    areas.add(this)
                                }
                                currentArea = null
                            }
                            "ADDON" -> {
                                currentAddon?.apply {
                                    Timber.d("parse -> addon: $this")
                                    addons.add(this)
                                }
                                currentAddon = null
                                // Clearing the flag keeps later FOCUS-POINT tags from being
                                // applied to an add-on that is already closed.
                                inAddOn = false
                            }
                        }
                }
                parser.next()
            }
            // mergePageContent reads only blocks and newsItems from this object; the constructor
            // arguments are not used by the code here.
            return AudioTag(
                "", "", null, null, null, null, null, null, 0,
                null, null, null, null, null, null,
                false, null, "").apply {
                blocks = areas
                this.newsItems = newsItems
            }
        }
    }

    /**
     * Builds the issue tree: each ISSUE element becomes a sub issue holding the PAGE and SECTION
     * elements that close inside it. The Issue object itself is created only when ISSUES closes,
     * so a file without an ISSUES element yields null. PAGE and SECTION tags seen while no ISSUE
     * is open are ignored, because building them needs the open sub issue. A returned issue is
     * marked readable and stamped with the current time.
     */
    private fun parseIssueXml(
        id: String,
        xmlFile: File,
        thumbnailUrl: String?
    ): Issue? {
        if (!xmlFile.exists()) {
            Timber.w("parse -> parseIssueXml: file does not exist: ${xmlFile.name}")
            return null
        }
        val parser = xmlReaders.xmlParser
        Timber.d("parse -> parseIssueXml: ${xmlFile.name}")
        var issue: Issue? = null
        FileInputStream(xmlFile).use {
            parser.setInput(it, null)
            parser.nextTag()
            val subIssues = mutableListOf<SubIssue>()
            var pages = mutableListOf<AudioTag>()
            var sections = mutableListOf<IssueDetail>()
            var subIssue: SubIssue? = null
            var page: AudioTag? = null
            var section: IssueDetail? = null
            var bytesOfAllZips: Long = 0
            while (parser.eventType != XmlPullParser.END_DOCUMENT) {
                when (parser.eventType) {
                    XmlPullParser.START_TAG ->
                        when (parser.name) {
                            "ISSUES" ->
                                bytesOfAllZips = parser.getAttributeValue(null, "bytesOfAllZips")?.toLong() ?: 0
                            "ISSUE" ->
                                subIssue = xmlReaders.parseIssue(parser, id, thumbnailUrl)
                            "PAGE" ->
                                subIssue?.let { page = XmlIssueParser.parsePage(parser, it) }
                            "SECTION" ->
                                subIssue?.let { section = XmlIssueParser.parseSection(parser, it) }
                        }
                    XmlPullParser.END_TAG -> {
                        when (parser.name) {
                            "ISSUES" -> {
                                issue = Issue(
                                    id, bytesOfAllZips, false, false, null,
                                    false, null, null, null, null,
                                    null, null, null, null, null, null
                                )
                                // The sub issues are copied before the buffer is cleared, so the
                                // issue keeps its own list.
                                issue.subIssues = subIssues.toList()
                                subIssues.clear()
                            }
                            "ISSUE" -> {
                                subIssue?.apply {
                                    this.pages = pages.toList()
                                    this.sections = sections.toList()
                                    subIssues.add(this)
                                }
                                // The page and section buffers are cleared even if no sub issue
                                // was open, so stray entries never carry into the next ISSUE.
                                pages.clear()
                                sections.clear()
                                subIssue = null
                            }
                            "PAGE" -> {
                                page?.apply { pages.add(this) }
                                page = null
                            }
                            "SECTION" -> {
                                section?.apply {sections.add(this) }
                                section = null
                            }
                        }
                    }
                }
                parser.next()
            }
        }
        // A null issue passes through unchanged.
        issue?.apply {
            isReadable = true
            saveDate = Date()
        }
        return issue
    }

    /**
     * Reads articleTilesGroup elements in order, numbering groups from 1 and tiles from 1 within
     * each group. For example, groups of three and two tiles get group positions 1 and 2 and tile
     * positions 1, 2, 3 and then 1, 2. Tiles collect in one list that the current group takes when
     * its closing tag is seen. groupPosition indexes the group list, so an articleTilesItem before
     * the first group fails with an index error. A missing name or newsItemId throws on !!, and
     * the issue-level caller logs any of these and skips the file.
     */
    fun parseArticleTiles(articleTilesXml: File, subIssueId: String, owningIssueId: String): ArrayList<ArticleTilesGroup> {
        val parser = xmlReaders.xmlParser
        Timber.d("parse -> parseArticleTilesXml: ${articleTilesXml.name}")
        var tiles: ArrayList<ArticleTilesItem> = arrayListOf()
        val articleTilesGroup = ArrayList<ArticleTilesGroup>()
        FileInputStream(articleTilesXml).use {
            parser.setInput(it, null)
            parser.nextTag()
            var position = 0
            var groupPosition = 0
            while (parser.eventType != XmlPullParser.END_DOCUMENT) {
                when (parser.eventType) {
                    XmlPullParser.START_TAG ->
                        when (parser.name) {
                            "articleTilesGroup" -> articleTilesGroup.add(
                                ArticleTilesGroup(
                                    parser.getAttributeValue(null, "name")!!,
                                    owningIssueId,
                                    subIssueId,
                                    groupPosition+1
                                )
                            )
                            "articleTilesItem" -> {
                                // The tile takes the group name of the group at groupPosition,
                                // which is the open one as long as groups aren't nested.
                                articleTilesGroup[groupPosition].apply {
                                    position += 1
                                    tiles.add(
                                        ArticleTilesItem(
                                            parser.getAttributeValue(null, "newsItemId")!!,
                                            owningIssueId,
                                            this.name,
                                            parser.getAttributeValue(null, "textChars")?.toInt(),
                                            parser.getAttributeValue(null, "hasTitle")?.toBoolean(),
                                            parser.getAttributeValue(null, "imageCount")?.toInt(),
                                            parser.getAttributeValue(null, "videoCount")?.toInt(),
                                            parser.getAttributeValue(null, "webLinkCount")?.toInt(),
                                            position
                                        )
                                    )
                                }
                            }
                        }
                    XmlPullParser.END_TAG -> when(parser.name) {
                            "articleTilesGroup" -> {
                                articleTilesGroup[groupPosition].apply {
                                    this.tiles = tiles
                                }
                                // A new list is started instead of clearing the old one, because
                                // the closed group now holds the old list.
                                tiles = arrayListOf()
                                ++groupPosition
                                position = 0
                            }
                        }
                    }
                parser.next()
            }
        }
        return articleTilesGroup
    }

    /**
     * Parse page and find in XML file.
     * @return database page populated with area boxes and news items.
     */
    private suspend fun parsePage(pageId: String, groupId: String, directory: File) : AudioTag? {
        Timber.d("parse -> parsePage $pageId ($groupId)")
        // The page record comes from the database, and the XML only contributes blocks and news
        // items. A missing record or file is logged, and the record, or null, is still returned.
        val page = store.databaseHelper.runInBackground { PlainPageFetcher(store.databaseHelper, pageId, groupId).execute() }
        if(page != null) {
            val pageXml = File(directory, "${page.directory}${File.separator}${page.pageXml}")
            if(pageXml.exists()) {
                val pageTwo = parsePageXml(pageXml)
                mergePageContent(page, pageTwo)
            } else Timber.w("parse -> parsePage ($pageId ($groupId)) file does not exist: $pageXml")
        } else Timber.w("parse -> parsePage ($pageId ($groupId)): db returned null")
        // The parsing split begun in parseItem is stopped on every path, including a missing
        // record.
        Measure.stopSplit(MeasureType.Parsing, groupId, pageId)
        return page
    }

    /**
     * Does for a section what parsePage does for a page: fetch the record, merge content from its
     * section directory and XML name under directory if that file exists, stop the parsing split,
     * and return the record or null.
     */
    suspend fun parseSection(sectionId: String, groupId: String, directory: File) : IssueDetail? {
        Timber.d("parse -> parseSection $sectionId ($groupId)")
        val section = store.databaseHelper.runInBackground { fetchSectionRecord(store.databaseHelper, sectionId, groupId) }
        if(section != null) {
            val sectionXml = File(directory, "${section.directory}${File.separator}${section.sectionXml}")
            if(sectionXml.exists()) {
                val sectionTwo = parseSectionXml(sectionXml)
                mergeSectionContent(section, sectionTwo)
            } else Timber.w("parse -> parsePage ($sectionId ($groupId)) file does not exist: $sectionXml")
        } else Timber.w("parse -> parseSection ($sectionId ($groupId)): db returned null")
        Measure.stopSplit(MeasureType.Parsing, groupId, sectionId)
        return section
    }

    /**
     * Parse a section
     * @param file xml file containing section
     * @return database Section
     */
    private fun parseSectionXml(file: File): IssueDetail {
        val parser = xmlReaders.xmlParser
        Timber.d("parse -> parseSectionXml: ${file.name}")
        FileInputStream(file).use {
            parser.setInput(it, null)
            parser.nextTag()
            // The same walk as parsePageXml without BLOCK handling, so every pending add-on here
            // goes to the next NEWSITEM that closes.
            val newsItems = mutableListOf<NewsItem>()
            val addons = mutableListOf<AddOn>()
            var currentAddon: AddOn? = null
            var currentNewsItem: NewsItem? = null
            var inLead = false
            var inAddOn = false
            while (parser.eventType != XmlPullParser.END_DOCUMENT) {
                when (parser.eventType) {
                    XmlPullParser.START_TAG ->
                        when (parser.name) {
                            "NEWSITEM" ->
                                currentNewsItem = XmlIssueParser.parseTocEntry(parser)
                            "LEAD" -> inLead = true
                            "ADDON" -> {
                                inAddOn = true
                                currentAddon = XmlIssueParser.parseAddon(parser)
                            }
                            "FOCUS-POINT" -> if (inAddOn) currentAddon?.apply { XmlIssueParser.setPosition(parser, this)  }
                        }
                    XmlPullParser.TEXT -> if (inLead) currentNewsItem?.lead = parser.text?.let { if (it.length > 180) it.substring(0, 180) + "..." else it }?.let { unescapeXml(it) } ?: ""
                    XmlPullParser.END_TAG ->
                        when (parser.name) {
                            "NEWSITEM" -> {
                                currentNewsItem?.apply {
                                    if (addons.isNotEmpty()) {
                                        this.tags = addons.toList()
                                        addons.clear()
                                    }
                                    newsItems.add(this)
                                }
                                currentNewsItem = null
                            }
                            "LEAD" -> inLead = false
                            "ADDON" -> {
                                currentAddon?.apply {
                                    Timber.d("parse -> addon: $this")
                                    addons.add(this)
                                }
                                currentAddon = null
                                inAddOn = false
                            }
                        }
                }
                parser.next()
            }
            // Only newsItems is read from this object by mergeSectionContent.
            return IssueDetail("", "", null, null, null, 0, null, false, "").also { it.newsItems = newsItems }
        }
    }

    /**
     * Saves the whole issue on the database helper's background runner and posts the readable
     * event after that call returns. The database split covers both the save and the post.
     */
    private suspend fun saveIssueAndSendEvent(issue: Issue, groupId: String, itemId: String) {
        Timber.d("parse -> saveIssueAndSendEvent $itemId ($groupId)")
        Measure.startSplit(MeasureType.Database, groupId, itemId)
        store.databaseHelper.runInBackground { SaveIssueFromXmlContinuation(issue, store.databaseHelper)() }
        EventBus.post(IsReadableEvent(issue))
        Measure.stopSplit(MeasureType.Database, groupId, itemId)
    }

    private suspend fun savePageAndSendEvent(page: AudioTag, groupId: String, itemId: String) {
        Timber.d("parse -> savePageAndSendEvent $itemId ($groupId)")
        Measure.startSplit(MeasureType.Database, groupId, itemId)
        // The page is flagged complete before syncing, so the stored record carries the flag; the
        // event names the item id.
        page.isComplete = true
        store.databaseHelper.runInBackground { store.databaseHelper.syncIssueTransaction(page) }
        EventBus.post(PageReadyEvent(itemId))
        Measure.stopSplit(MeasureType.Database, groupId, itemId)
    }

    private suspend fun saveSectionAndSendEvent(section: IssueDetail, groupId: String, itemId: String) {
        Timber.d("parse -> saveSectionAndSendEvent $itemId ($groupId)")
        Measure.startSplit(MeasureType.Database, groupId, itemId)
        // The section is flagged complete before it is stored through loadSectionsTransaction, and
        // the event names the item id.
        section.isComplete = true
        store.databaseHelper.runInBackground { store.databaseHelper.loadSectionsTransaction(section) }
        EventBus.post(SectionReadyEvent(itemId))
        Measure.stopSplit(MeasureType.Database, groupId, itemId)
    }

    private suspend fun sendEventForFirstPageOfSubIssue(subIssue: SubIssue, groupId: String, itemId: String) {
        Timber.d("parse -> sendEventForFirstPageOfSubIssue $itemId ($groupId)")
        Measure.startSplit(MeasureType.Database, groupId, itemId)
        // A sub issue without pages posts no event and only stops the database split.
        val firstPage = subIssue.pages.firstOrNull() ?: return Measure.stopSplit(MeasureType.Database, groupId, itemId)
        firstPage.isComplete = true
        store.databaseHelper.runInBackground { store.databaseHelper.syncIssueTransaction(firstPage) }
        // The event names the first page's own id, not the sub issue's item id.
        EventBus.post(PageReadyEvent(firstPage.id))
        Measure.stopSplit(MeasureType.Database, groupId, itemId)
    }

    /**
     * Moves the parsed blocks and news items onto the database page and stamps each with the
     * page's ids and directory. Each add-on gets its parent's ids and the directory, and has its
     * {UDID} placeholder filled in.
     */
    private fun mergePageContent(destinationPage: AudioTag, sourcePage: AudioTag) {
        destinationPage.blocks = sourcePage.blocks
        val destinationDirectory = destinationPage.directory
        val destinationPageId = destinationPage.id
        for(area in destinationPage.blocks.withIndex()) {
            // A block id is the page id, an underscore, the block index and a trailing 1, so page
            // "p7" gets "p7_01", "p7_11", and so on.
            area.value.id = "${destinationPageId}_${area.index}1"
            area.value.pageId = destinationPageId
            area.value.owningIssueId = destinationPage.owningIssueId
            // Null entries in a block's items are skipped.
            for(addOn in area.value.items.filterNotNull()) {
                addOn.blockId = area.value.id
                addOn.blockPageId = area.value.pageId
                addOn.owningIssueId = area.value.owningIssueId
                addOn.directory = destinationDirectory
                replaceUdid(addOn)
            }
            // Bounds are computed once the block's add-ons have been stamped.
            area.value.computeBounds()
        }
        destinationPage.newsItems = sourcePage.newsItems
        val pageNumber = destinationPage.number
        val owningIssueId = destinationPage.owningIssueId
        for (newsItem in destinationPage.newsItems) {
            newsItem.ownerId = destinationPageId
            // Marks these news items as coming from a page, while mergeSectionContent sets the
            // same flag to true.
            newsItem.isParsedFromSectionXml = false
            newsItem.pageId = destinationPageId
            newsItem.pageNumber = pageNumber
            newsItem.owningIssueId = owningIssueId
            newsItem.directory = destinationDirectory
            for(addOn in newsItem.tags) {
                addOn.newsItemId = newsItem.id
                // These read the news item's ids, which are assigned just above, so the add-ons
                // must be stamped after their news item.
                addOn.newItemOwnerId = newsItem.ownerId
                addOn.owningIssueId = newsItem.owningIssueId
                addOn.directory = destinationDirectory
                replaceUdid(addOn)
            }
        }
    }

    /**
     * Does for a section what mergePageContent does for a page, but with no blocks. Each news item
     * gets the section id as both owner id and section id, is flagged as parsed from section XML
     * and is made visible.
     */
    private fun mergeSectionContent(destinationSection: IssueDetail, sourceSection: IssueDetail) {
        destinationSection.newsItems = sourceSection.newsItems
        val destinationDirectory = destinationSection.directory
        val destinationSectionId = destinationSection.id
        for (newsItem in destinationSection.newsItems) {
            newsItem.ownerId = destinationSectionId
            newsItem.sectionId = destinationSectionId
            newsItem.isParsedFromSectionXml = true
            newsItem.owningIssueId = destinationSection.owningIssueId
            newsItem.directory = destinationDirectory
            newsItem.isHidden = false
            for (addOn in newsItem.tags) {
                addOn.newsItemId = newsItem.id
                // ownerId was set to the section id a few lines above, so every add-on here
                // carries the section id as its owner id.
                addOn.newItemOwnerId = newsItem.ownerId
                addOn.owningIssueId = newsItem.owningIssueId
                addOn.directory = destinationDirectory
                replaceUdid(addOn)
            }
        }
    }
}
