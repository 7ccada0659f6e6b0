/*
 * Holds one list row's views, looked up once when the holder is built. A layout that lacks any of
 * the four ids, or whose rootLayout or titleView has another type, throws at construction.
 */
package app.tts.ui

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.R

class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val rootLayout: ConstraintLayout = view.findViewById<View>(R.id.rootLayout) as ConstraintLayout
    val titleView: TextView = view.findViewById<View>(R.id.titleView) as TextView
    val indicatorView: View = view.findViewById(R.id.indicatorView)!!
    val playButton: View = view.findViewById(R.id.playButton)!!
}
