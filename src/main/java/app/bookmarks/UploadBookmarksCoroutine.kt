/*
 * Suspending fragment extension that unregisters the bookmark list for the stored abonummer
 * through bookmarkSyncHelper.
 */
package app.bookmarks

suspend fun BookmarksFragment.uploadBookmarks() {

    bookmarkSyncHelper.unRegisterBookmarkList(preferencesHelper.getAbonummer())

}
