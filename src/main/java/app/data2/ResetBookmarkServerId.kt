package app.data2

import timber.log.Timber
import app.db.statement.StringBoundStatement
import app.text.Strings

suspend fun RoomDaoProvider.resetBookmarkServerId(bookmarkId: String) {
    // The bookmark ID appears in verbose logs.
    Timber.v(Strings.concat("DB -> resetServerIdForBookmark ", bookmarkId))
    a8.e_2.k0(StringBoundStatement(bookmarkId, 24), bookmarkDao.db, false, true)
}
