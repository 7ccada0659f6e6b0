package app.debuginfo

import android.content.Intent
import android.net.Uri
import android.view.View
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreenActivity

/**
 * which selects the source field: 0 opens the audio file text, any other value the download URL text.
 */
class DebugLinkClickListener(val activity: DebugInfoScreenActivity, val which: Int) :
    View.OnClickListener {

    /**
     * The field text is parsed as a URI as it stands. An empty or unparseable value still builds
     * an ACTION_VIEW intent.
     */
    override fun onClick(view: View?) {
        when (which) {
            0 -> activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(activity.binding.aacFileText.text.toString())
                )
            )

            else -> activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(activity.binding.downloadUrlText.text.toString())
                )
            )
        }
    }
}
