/*
 * Suspend step that asks the activity's bookmark sync helper for the bookmarks change time.
 */
package app.splash

import at.apa.pdfwlclient.ui.splash.SplashActivity

internal class BookmarkSyncCoroutine(private val activity: SplashActivity) : suspend () -> Unit {
    override suspend fun invoke() {
        activity.mBookmarkSyncHelper.getBookmarksChangeTime()
    }
}
