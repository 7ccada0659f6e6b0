package app.db.dao

import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import app.article2.AddOn
import app.article2.AudioTag
import app.article2.Block
import app.article2.IssueDetail
import app.article2.NewsItem
import app.article2.SubIssue
import app.db.Converters
import app.db.writer.IssueWriter

// The saves of the downloaded page and section XML (IssueContentParser): each writes its row, its
// children and their add-ons in one transaction, as Room's generated upserts do: insert the row,
// or update it when its key exists. Tables and columns as app.db.Tables declares them.

private fun SQLiteConnection.upsert(table: String, keys: List<String>, columns: List<Pair<String, Any?>>) {
    fun bindAll(stmt: androidx.sqlite.SQLiteStatement, values: List<Any?>) = values.forEachIndexed { i, value ->
        when (value) {
            null -> stmt.bindNull(i + 1)
            is String -> stmt.bindText(i + 1, value)
            is Boolean -> stmt.bindLong(i + 1, if (value) 1L else 0L)
            is Float -> stmt.bindDouble(i + 1, value.toDouble())
            is Double -> stmt.bindDouble(i + 1, value)
            is Number -> stmt.bindLong(i + 1, value.toLong())
            else -> error("no binding for $value")
        }
    }
    val names = columns.map { it.first }
    prepare("INSERT OR IGNORE INTO `$table` (${names.joinToString(",") { "`$it`" }}) VALUES (${names.joinToString(",") { "?" }})").use { stmt ->
        bindAll(stmt, columns.map { it.second })
        stmt.step()
    }
    val values = columns.filter { it.first !in keys }
    prepare("UPDATE `$table` SET ${values.joinToString(",") { "`${it.first}` = ?" }} WHERE ${keys.joinToString(" AND ") { "`$it` = ?" }}").use { stmt ->
        bindAll(stmt, values.map { it.second } + keys.map { key -> columns.first { it.first == key }.second })
        stmt.step()
    }
}

private val addOnWriter = IssueWriter(7)

private fun SQLiteConnection.saveNewsItem(item: NewsItem) {
    upsert("NewsItem", listOf("id", "owningIssueId", "ownerId"), listOf(
        "id" to item.id, "owningIssueId" to item.owningIssueId, "ownerId" to item.ownerId, "toolbartag" to item.toolbartag,
        "customKey" to item.customKey, "html" to item.html, "mail" to item.mail, "text" to item.text, "title" to item.title,
        "sharinglink" to item.sharinglink, "pageNumber" to item.pageNumber, "lead" to item.lead, "level" to item.level,
        "directory" to item.directory, "isBookmarked" to item.isBookmarked, "textChars" to item.textChars,
        "sectionId" to item.sectionId, "pageId" to item.pageId, "isParsedFromSectionXml" to item.isParsedFromSectionXml,
    ))
    for (tag in item.tags) {
        tag.newsItemId = item.id
        tag.newItemOwnerId = item.ownerId
        addOnWriter.insert(this, tag)
    }
}

/** Drops the add-ons stored for an owner (page or section) before its save writes them again (their ids are generated). */
private fun SQLiteConnection.deleteAddOnsOf(owningIssueId: String, ownerId: String) {
    prepare("DELETE FROM AddOn WHERE owningIssueId = ? AND (blockPageId = ? OR newItemOwnerId = ?)").use { stmt ->
        stmt.bindText(1, owningIssueId)
        stmt.bindText(2, ownerId)
        stmt.bindText(3, ownerId)
        stmt.step()
    }
}

/** The page with its blocks and their add-ons, and its news items with their tags. */
suspend fun savePage(db: RoomDatabase, page: AudioTag) {
    performSuspending(db, false, true) { connection ->
        connection.upsert("Page", listOf("id", "owningIssueId"), listOf(
            "id" to page.id, "owningIssueId" to page.owningIssueId, "number" to page.number, "chapter" to page.chapter,
            "pageXml" to page.pageXml, "isAdPage" to page.isAdPage, "isDoublePage" to page.isDoublePage,
            "urlOfPageZip" to page.urlOfPageZip, "bytesOfPageZip" to page.bytesOfPageZip, "thumbnail" to page.thumbnail,
            "width" to page.width, "height" to page.height, "pdf" to page.pdf, "popover" to page.popover,
            "directory" to page.directory, "isComplete" to page.isComplete, "customKey" to page.customKey,
            "subIssueId" to page.subIssueId,
        ))
        connection.deleteAddOnsOf(page.owningIssueId, page.id)
        for (block: Block in page.blocks) {
            connection.upsert("Block", listOf("id", "pageId", "owningIssueId"), listOf(
                "id" to block.id, "pageId" to block.pageId, "owningIssueId" to block.owningIssueId, "type" to block.type,
                "coords" to block.coords, "isFirstBlock" to block.isFirstBlock, "assignedNewsItem" to block.assignedNewsItem,
                "polygonSides" to block.polygonSides, "blockHeight" to block.blockHeight, "blockTopLeftX" to block.blockTopLeftX,
                "blockTopLeftY" to block.blockTopLeftY, "blockBottomRightX" to block.blockBottomRightX,
                "blockBottomRightY" to block.blockBottomRightY,
            ))
            for (addOn: AddOn in block.items.filterNotNull()) {
                addOn.blockId = block.id
                addOn.blockPageId = block.pageId
                addOnWriter.insert(connection, addOn)
            }
        }
        page.newsItems.forEach { connection.saveNewsItem(it) }
    }
}

/** The section with its news items and their tags. */
suspend fun saveSection(db: RoomDatabase, section: IssueDetail) {
    performSuspending(db, false, true) { connection ->
        connection.upsert("Section", listOf("id", "owningIssueId"), listOf(
            "id" to section.id, "owningIssueId" to section.owningIssueId, "title" to section.title,
            "sectionXml" to section.sectionXml, "urlOfSectionZip" to section.urlOfSectionZip,
            "bytesOfSectionZip" to section.bytesOfSectionZip, "directory" to section.directory,
            "isComplete" to section.isComplete, "subIssueId" to section.subIssueId,
        ))
        connection.deleteAddOnsOf(section.owningIssueId, section.id)
        section.newsItems.forEach { connection.saveNewsItem(it) }
    }
}

/** The sub-issue's own row (its pages and sections are saved by savePage and saveSection). */
suspend fun saveSubIssue(db: RoomDatabase, subIssue: SubIssue) {
    performSuspending(db, false, true) { connection ->
        connection.upsert("SubIssue", listOf("id", "owningIssueId"), listOf(
            "id" to subIssue.id, "owningIssueId" to subIssue.owningIssueId, "directory" to subIssue.directory,
            "issueName" to subIssue.issueName, "mutationName" to subIssue.mutationName,
            "mutationShortcut" to subIssue.mutationShortcut, "contentType" to subIssue.contentType,
            "bytesOfAllZips" to subIssue.bytesOfAllZips, "issueDate" to Converters.toEpochMillis(subIssue.issueDate),
            "thumbnailUrl" to subIssue.thumbnailUrl, "pathOfIssueXml" to subIssue.pathOfIssueXml,
        ))
    }
}
