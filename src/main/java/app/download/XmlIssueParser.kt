package app.download

import android.text.TextUtils
import app.article2.AddOn
import app.article2.AudioTag
import app.article2.Block
import app.article2.IssueDetail
import app.article2.NewsItem
import app.article2.SubIssue
import app.util.DateHelper
import app.util.unescapeXml
import timber.log.Timber
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import java.time.LocalDate
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder

class XmlIssueParser(private val store: DateHelper) {

    internal val xmlParser: XmlPullParser = XmlPullParserFactory.newInstance().newPullParser()

    companion object {
        // Reads an attribute with no namespace and returns null when it is absent.
        fun XmlPullParser.get(name: String) = getAttributeValue(null, name)
        // Checks only for non-blank text, so setPosition relies on its try block to turn text like
        // "abc" into null.
        private fun String.isNumber() = this.isNotBlank()

        // A missing id throws a NullPointerException, and level or textChars with non-integer text
        // make toInt throw; tags always starts as an empty list.
        fun parseTocEntry(parser: XmlPullParser): NewsItem {
            val id = parser.get("id")!!
            val toolbartag = parser.get("toolbartag")
            val level = parser.get("level")?.toInt() // int
            val customKey = parser.get("customKey")
            val html = parser.get("html")
            val mail = parser.get("mail")
            val text = parser.get("text")
            val title = parser.get("title")?.let(::unescapeXml)
            val sharingLink = parser.get("sharinglink")
            val pageNumber = parser.get("pageNumber")
            val pageId = parser.get("pageId")
            val textChars = parser.get("textChars")?.toInt() // int
            return NewsItem(id, "", "", toolbartag, customKey, html, mail, text, title, sharingLink, pageNumber, "", level, null, false, textChars, null, pageId, null).apply {
                this.tags = ArrayList()
            }
        }

        // Only type, coords, firstBlock and assignedNewsItem come from the tag; the items list
        // starts empty.
        fun parseArea(parser: XmlPullParser): Block {
            val type = parser.get("type")
            val coords = parser.getAttributeValue(null, "coords") // String?
            val firstBlock = parser.getAttributeValue(null, "firstBlock")?.toBoolean() // boolean?
            val assignedNewsItem = parser.getAttributeValue(null, "assignedNewsItem") // String?
            return Block( "", "", "", type, coords, firstBlock, assignedNewsItem, null, null, null, null, null, null).apply { items = ArrayList() }
        }

        // Comparing offline with true maps both a missing and a "false" attribute to false, and
        // external is false when absent; bytesOfAddon stays null when absent.
        fun parseAddon(parser: XmlPullParser): AddOn {
            val id = parser.get("id")!!
            val type = parser.get("type")
            val iconType = parser.get("iconType")
            val filename = parser.get("filename")?.let(::unescapeXml)
            val customKey = parser.get("customKey")
            val offline = parser.get("offline")?.toBoolean() // boolean?
            val url = parser.get("url")
            val bytesOfAddon = parser.get("bytesOfAddon")?.toInt() // int?
            val external = parser.get("external")?.toBoolean() ?: false // boolean

            return AddOn(
                0, id, "", type, iconType, filename, customKey, offline == true, url, bytesOfAddon,
                null, external, null, null, null, null, null, null
            )
        }

        // Does nothing for a null add-on; each coordinate is null when missing, blank or not a
        // float, so x="1.5" gives 1.5f and x="" gives null.
        fun setPosition(parser: XmlPullParser, addOn: AddOn?) {
            addOn?.focusPointX = parser.get("x")?.let {
                try { if (it.isNumber()) it.toFloat() else null } catch (nfe: NumberFormatException) { null }
            }

            addOn?.focusPointY = parser.get("y")?.let {
                try { if (it.isNumber()) it.toFloat() else null } catch (nfe: NumberFormatException) { null }
            }
        }

        // The directory falls back to the sub-issue's when the tag lacks one, bytesOfPageZip
        // defaults to 0, and both ids of the owning issue come from the sub-issue.
        fun parsePage(parser: XmlPullParser, subIssue: SubIssue): AudioTag {
            val id = parser.get("id")!!
            val issueId = subIssue.owningIssueId
            val pageNumber = parser.get("number")
            val chapter = parser.get("chapter")?.let(::unescapeXml)
            var pageXml = parser.get("pageXml")
            val isAdPage = parser.get("isAdPage")?.toBoolean() // boolean?
            val doublePage = parser.get("doublePage")?.toBoolean() // boolean?
            val urlOfPageZip = parser.get("urlOfPageZip")
            val bytesOfPageZip = parser.get("bytesOfPageZip")?.toInt() ?: 0 // int
            val thumbnail = parser.get("thumbnail")
            val width = parser.get("width")?.toDouble() // double?
            val height = parser.get("height")?.toDouble() // double?
            val pdf = parser.get("pdf")
            val popover = parser.get("popover")
            var directory = parser.get("directory") ?: subIssue.directory
            val customKey = parser.get("customKey")

            return AudioTag(id, issueId, pageNumber, chapter, pageXml, isAdPage, doublePage, urlOfPageZip, bytesOfPageZip, thumbnail, width, height, pdf, popover, directory, false, customKey, subIssue.id)
        }

        // Unlike parsePage, no directory attribute is read, so the section always takes the
        // sub-issue's directory.
        fun parseSection(parser: XmlPullParser, subIssue: SubIssue): IssueDetail {
            val id = parser.get("id")!!
            val issueId = subIssue.owningIssueId
            val title = parser.get("title")?.let(::unescapeXml)
            var sectionXml = parser.get("sectionXml")
            val urlOfSectionZip = parser.get("urlOfSectionZip")
            val bytesOfSectionZip = parser.get("bytesOfSectionZip")?.toInt() ?: 0 // int
            var directory = subIssue.directory
            
            return IssueDetail(id, issueId, title, sectionXml, urlOfSectionZip, bytesOfSectionZip, directory, false, subIssue.id)
        }
    } // companion

    /**
     * The id argument becomes the owning issue id and the directory argument becomes thumbnailUrl,
     * which is separate from the directory attribute.
     */
    fun parseIssue(parser: XmlPullParser, id: String, directory: String?): SubIssue? {

        var issueDate: String?
        var localDate: LocalDate? = null
        issueDate = parser.getAttributeValue(null, "issueDate")
        if (issueDate != null) {
            // Accepts an ISO local date-time followed by an optional offset in either the +HH:MM
            // or the +HHMM form.
            val dateTimeFormatter = DateTimeFormatterBuilder()
                .append(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
                .optionalStart()
                .appendOffset("+HH:MM", "+00:00")
                .optionalEnd()
                .optionalStart()
                .appendOffset("+HHMM", "+0000")
                .optionalEnd()
                .toFormatter()
            // Text that matches neither form makes parse throw a DateTimeParseException, which is
            // not caught here; only the date part is kept.
            val zonedDateTime = ZonedDateTime.parse(issueDate, dateTimeFormatter)
            localDate = zonedDateTime.toLocalDate()
            Timber.d("DateUtil -> parseIssueDateFromXml localDate: $localDate, date from xml: $issueDate")
        }

        if (localDate == null) {
            Timber.d("parse -> old issue, issuedate == null")
            // without an issueDate, take the eight digits after the first '_' of the directory as the date
            issueDate = parser.getAttributeValue(null, "directory")
            if (issueDate != null) {
                // Without an underscore, indexOf gives -1, so i is 0 and the first eight
                // characters are used; fewer than eight characters from i make substring throw.
                // For "abc_12345678x", i is 4 and subString is "12345678".
                val i = issueDate.indexOf("_") + 1
                val subString = issueDate.substring(i, i + 8)
                // Text that is not all digits leaves localDate null, so the sub-issue gets no
                // date.
                if (TextUtils.isDigitsOnly(subString)) {
                    localDate = DateHelper.parseLocalDate(subString, store.dateFormatterFromXml).toLocalDate()
                    Timber.d("parse -> old issue, issuedate == null -> directory=$issueDate, subIssue.issueDate=$localDate")
                }
            }
        }

        // A missing shortcut becomes an empty string and a missing contentType becomes "PDF".
        val shortcut = parser.getAttributeValue(null, "mutationShortcut") ?: ""
        val attrContentType = parser.getAttributeValue(null, "contentType") ?: "PDF"
        return SubIssue(
            id = parser.getAttributeValue(null, "id")!!,
            owningIssueId = id,
            issueName = parser.getAttributeValue(null, "issueName"),
            directory = parser.getAttributeValue(null, "directory"),
            mutationName = parser.getAttributeValue(null, "mutationName")?.let(::unescapeXml),
            mutationShortcut = shortcut,
            contentType = attrContentType,
            bytesOfAllZips = parser.getAttributeValue(null, "bytesOfAllZips")?.toLong(),
            issueDate = localDate,
            thumbnailUrl = directory,
            pathOfIssueXml = ""
        ).apply {
            // Both lists start empty so entries can be appended to the sub-issue afterward.
            sections = ArrayList()
            pages = ArrayList()
        }
    }
}
