/*
 * Shows progress and looks up the addon by addonId and issueId through AddonByIdLoader. It then
 * either builds a MediaItem from the addon's filename and starts the activity's player, or shows
 * the content-not-downloaded message, and finally hides progress. Every use of the view is
 * null-checked.
 */
package app.video.player

import app.data2.AddonByIdLoader
import app.data2.DataManager
import app.mvp.BasePresenter
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.video.VideoActivity
import androidx.media3.common.MediaItem

class VideoPresenter(private val dataManager: DataManager) : BasePresenter<VideoActivity?>() {
    suspend fun loadVideo(addonId: String, issueId: String) {
        checkAttached()
        if (view != null) {
            view!!.showProgress()
        }

        val article = AddonByIdLoader(addonId, issueId, dataManager.databaseHelper)()

        var fileFound = false

        if (article != null && view != null) {
            val filename = article.filename
            if (filename != null) {
                view!!.videoMediaItem = MediaItem.fromUri(filename)
                view!!.initPlayer()
            }
            // An article with a null filename still counts as found, so no player starts and no
            // error shows.
            fileFound = true
        }

        if (!fileFound && view != null) {
            view!!.showErrorMessage(R.string.content_not_downloaded)
        }

        if (view != null) {
            view!!.hideProgress()
        }
    }
}
