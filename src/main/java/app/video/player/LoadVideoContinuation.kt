/*
 * Suspending wrapper that passes the stored url and token to the activity's video presenter.
 */
package app.video.player

import at.apa.pdfwlclient.ui.video.VideoActivity

class LoadVideoContinuation(private val activity: VideoActivity, private val url: String?, private val token: String?) {
    suspend fun load() {
        activity.mVideoPresenter.loadVideo(url, token)
    }
}
