/*
 * A DefaultTimeBar that always reports itself disabled, so code that checks isEnabled treats it as
 * a display only.
 */
package at.apa.pdfwlclient.ui.audio.player.podcast

import android.content.Context
import android.util.AttributeSet
import androidx.media3.ui.DefaultTimeBar

class CustomCollapsedTimeBar(context: Context, attrs: AttributeSet?) : DefaultTimeBar(context, attrs) {
    override fun isEnabled(): Boolean {
        return false
    }
}
