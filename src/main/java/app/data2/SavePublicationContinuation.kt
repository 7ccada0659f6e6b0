package app.data2

import app.article2.Block
import app.lookup.LookupQuery
import app.util.AppLog

class SavePublicationContinuation(private val daoHolder: RoomDaoProvider, private val publication: Block) {
    suspend operator fun invoke() {
        val bookmarks = daoHolder.bookmarkDao.run {
            // Existing bookmarks for this publication are read first so the page save can reapply
            // their flags.
            AppLog.runDb(LookupQuery(publication.id, 26), database, readWithoutRelations = true, updatesEntity = false)
        }
        daoHolder.execute { SavePageTreeContinuation(publication, daoHolder, bookmarks)() }
    }
}
