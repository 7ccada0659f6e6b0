/*
 * Caches the section header's title view, failing at construction if the layout lacks it.
 */
package app.prirolix

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.R

internal class SectionHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
  val headerView: TextView = view.requireViewById<TextView>(R.id.section_header)
}
