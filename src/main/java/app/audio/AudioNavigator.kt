/*
 * Starts the playlist activity with the request kind, issue and news item stored as intent extras
 * under fixed key strings. The activity reads them back by the same strings, so changing a key
 * here breaks that lookup.
 */
package app.audio

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.audio.playlist.PlaylistRequest
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity

/**
 * Opens the read-aloud playlist of an issue, starting at a news item (the article reader's menu).
 * (Moved out of the R8 merge app/helpers/AppHelpers, its startAudioTtsPlaylist.)
 */
object AudioNavigator {
    @JvmStatic
    fun openAudioPlaylist(activity: Activity, ttsMode: PlaylistRequest?, issueId: String, newsItemId: String?) {
        val i_playlist = Intent(activity, AudioTTSPlaylistActivity::class.java)
        val bundle = Bundle()
        // ttsMode and newsItemId may be null; the bundle then holds null under those keys.
        bundle.putParcelable("BUNLDE_TTSMODE", ttsMode)
        bundle.putString("BUNDLE_ISSUE_ID", issueId)
        // The section id is always stored as null.
        bundle.putString("BUNDLE_SECTION_ID", null)
        bundle.putString("BUNDLE_NEWSITEM_ID", newsItemId)
        i_playlist.putExtras(bundle)
        activity.startActivity(i_playlist)
    }
}
