package app.debuginfo

import android.view.View
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreenActivity

/**
 * The debug screen's XML path button (app/widget/config/ClickDispatcher's kind 6, an R8 merge):
 * shows the XML file with its share button.
 */
class XmlFileClickListener(val target: DebugInfoScreenActivity, val argument: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        val activity = target
        val fileToShare = argument
        // The two trailing arguments are passed as null.
        activity.fileUtil.showFileOrList(activity, fileToShare, null, null)
    }
}
