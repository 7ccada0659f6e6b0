package app.bookmarks

/**
 * Registers this device for bookmark sync under the stored abonummer.
 */
suspend fun BookmarksFragment.fetchBookmarks() {

    bookmarkSyncHelper.registerBookmarkDevice(abonummer = preferencesHelper.getAbonummer(), callback = ResponseCallback())

}
