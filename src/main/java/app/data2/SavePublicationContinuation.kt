package app.data2

import app.article2.AudioTag

class SavePublicationContinuation(private val daoHolder: RoomDaoProvider, private val publication: AudioTag) {
    suspend operator fun invoke() {
        val bookmarks = daoHolder.bookmarkDao.run {
            // Existing bookmarks of this page are read first so the page save can reapply
            // their flags.
            getBookmarksForPage(publication.id)
        }
        daoHolder.runInBackground { SavePageTreeContinuation(publication, daoHolder, bookmarks)() }
    }
}
