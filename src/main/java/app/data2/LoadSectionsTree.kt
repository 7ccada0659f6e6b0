package app.data2

import app.article2.AudioTag
import app.db.dao.IssueQuery
import app.db.dao.AddOnQuery
import app.article2.NewsItem
import app.article2.Block

// Loads the tag's sections and blocks, each together with its contents.
suspend fun RoomDaoProvider.loadSectionsTree(audioTag: AudioTag) {
    // Each section's contents are filled in before the list is attached to the tag, so the tag
    // never holds sections whose contents are unset.
    val sections = a8.e_2.k0(IssueQuery(audioTag.firstKey, audioTag.secondKey, 6), sectionDao.db, true, false) as List<NewsItem>
    val sectionIterator = sections.iterator()
    while (sectionIterator.hasNext()) {
        val section = sectionIterator.next()
        val sectionContents = a8.e_2.k0(AddOnQuery(section.firstKey, section.secondKey, section.thirdKey, 0), contentDao.db, true, false) as List<NewsItem>
        section.contents = sectionContents
    }
    audioTag.sections = sections
    // Blocks load only after every section query has finished, so the queries run one after
    // another.
    val blocks = a8.e_2.k0(IssueQuery(audioTag.firstKey, audioTag.secondKey, 3), blockDao.db, true, false) as List<Block>
    val blockIterator = blocks.iterator()
    while (blockIterator.hasNext()) {
        val block = blockIterator.next()
        // Block keys go in as first, third, second, not in the order used for sections above; keep
        // this order when editing.
        val blockContents = a8.e_2.k0(AddOnQuery(block.firstKey, block.thirdKey, block.secondKey, 1), contentDao.db, true, false) as List<Block>
        block.contents = blockContents
    }
    audioTag.blocks = blocks
}
