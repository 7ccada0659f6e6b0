package app.bookmarks

/**
 * Registers this device for bookmark sync under the stored abonummer, then syncs with the new list.
 */
suspend fun BookmarksFragment.fetchBookmarks() {

    bookmarkSyncHelper.registerBookmarkDevice(preferencesHelper.getAbonummer()) { bookmarkSyncHelper.getBookmarksChangeTime() }

}
