/*
 * Adjusts the host activity's layout when a mini player event arrives, choosing the activity type
 * by kind: 0 treats it as the article reader and adds top spacing, 1 as the main screen, which
 * hands its bottom navigation to the player and sets a content inset, and any other value as the
 * PDF reader, which shows its ad layout.
 */
package app.prirolix

import androidx.core.util.Consumer
import app.mvp.BaseActivity
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import ui.audio.MiniPlayerView

class ActivityEventConsumer(val activity: BaseActivity, val kind: Int) : Consumer<Any> {

    // kind selects which activity reacts to the mini player
    override fun accept(t: Any) {
        // Each branch casts both the activity and the event, so a kind that does not match the
        // activity's real type, or an event that is not a MiniPlayerView, throws
        // ClassCastException.
        when(kind) {
            0 -> {
                val activity = activity as ArticleReaderActivity
                val audioPlayer = t as MiniPlayerView
                activity.setTopSpacing(true)
            }
            1 -> {
                val activity = activity as MainActivity
                val player = t as MiniPlayerView
                // The player is given the main screen's bottom navigation view only in this
                // branch; the other activities pass nothing to it.
                player.bottomNavigationView = activity.binding.bottomNavigation as BottomNavigationView
                activity.setContentInset(true)
            }
            else -> {
                val activity = activity as PDFReaderActivity
                val audioPlayer = t as MiniPlayerView
                activity.setAdLayoutVisible(true)
            }
        }
    }
}
