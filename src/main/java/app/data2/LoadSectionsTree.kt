package app.data2

import androidx.room.util.performSuspending
import app.article2.AddOn
import app.article2.AudioTag
import app.db.dao.IssueQuery
import app.db.dao.AddOnQuery
import app.article2.NewsItem
import app.article2.Block

// Loads the page's news items and blocks, each together with its add-ons.
suspend fun RoomDaoProvider.loadSectionsTree(audioTag: AudioTag) {
    // Each news item's add-ons are filled in before the list is attached to the page, so the page
    // never holds news items whose add-ons are unset.
    val sections = performSuspending(newsItemDao.db, true, false, IssueQuery(audioTag.id, audioTag.owningIssueId, 6)) as List<NewsItem>
    val sectionIterator = sections.iterator()
    while (sectionIterator.hasNext()) {
        val section = sectionIterator.next()
        val sectionContents = performSuspending(addonDao.db, true, false, AddOnQuery(section.id, section.owningIssueId, section.ownerId, 0)) as List<AddOn>
        section.tags = sectionContents
    }
    audioTag.newsItems = sections
    // Blocks load only after every news item query has finished, so the queries run one after
    // another.
    val blocks = queryIssueJob(audioTag.id, audioTag.owningIssueId)
    val blockIterator = blocks.iterator()
    while (blockIterator.hasNext()) {
        val block = blockIterator.next()
        // Block keys go in as id, owning issue, page, not in the order of the block's own key;
        // keep this order when editing.
        val blockContents = performSuspending(addonDao.db, true, false, AddOnQuery(block.id, block.owningIssueId, block.pageId, 1)) as List<AddOn>
        block.items = blockContents
    }
    audioTag.blocks = blocks
}
