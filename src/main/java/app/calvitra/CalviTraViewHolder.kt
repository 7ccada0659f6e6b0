/*
 * Finds one shelf row's views by ID and wraps them in an ActivityBinding. It also gives the row's
 * inner list a horizontal LinearLayoutManager and a snap helper. The row adapter sets rowConfig
 * and issueItemAdapter on each bind, and title clicks and snap changes act on whichever row config
 * was bound last. The holder's ShelfItemDecoration keeps a reference to it to read its
 * bindingAdapterPosition.
 */
package app.calvitra

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ActivityBinding
import app.issues2.IssueItemAdapter
import app.model.api.CalvitraRowConfig
import at.apa.pdfwlclient.views.OrientationAwareRecyclerView

class CalviTraViewHolder(val adapter: CalviTraRowAdapter, view: View) : RecyclerView.ViewHolder(view) {
	val layoutManager: LinearLayoutManager
	var rowConfig: CalvitraRowConfig? = null
	/**
	 * Set on every bind; reading it before the first bind throws.
	 */
	lateinit var issueItemAdapter: IssueItemAdapter
	val decoration = ShelfItemDecoration(adapter, this)
	val binding: ActivityBinding

	init {
		// A missing required view throws with the resource name, so a wrong layout fails when the
		// holder is created.
		val recyclerViewRes = 2131363030
		val recyclerView: OrientationAwareRecyclerView = view.findViewById(recyclerViewRes)
			?: throw NullPointerException("Missing required view with ID: " +
				view.resources.getResourceName(recyclerViewRes)
			)

		val titleViewRes = 2131363104
		val titleView: TextView = view.findViewById(titleViewRes) ?: throw NullPointerException(
			"Missing required view with ID: " + view.resources.getResourceName(titleViewRes)
		)
        val subtitleView: TextView = view.findViewById(2131363269)
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    view.resources.getResourceName(2131363269)
            )
        val dividerViewRes = 2131363682

		val dividerView = view.findViewById<View?>(dividerViewRes) ?: throw NullPointerException(
			"Missing required view with ID: " + view.resources.getResourceName(dividerViewRes)
		)
		this.binding = ActivityBinding(view as ConstraintLayout, recyclerView, titleView, subtitleView, dividerView, 10)

		// Nothing happens when the holder has no row config.
		titleView.setOnClickListener { rowConfig?.let { adapter.callbacks?.invoke(it) } }

		val context = recyclerView.getContext()
		// Orientation 0 is horizontal, not reversed.
		this.layoutManager = LinearLayoutManager(context, 0, false)

		recyclerView.setLayoutManager(layoutManager)

		recyclerView.setHasFixedSize(true)
		// Saving the snapped position into rowConfig lets the next bind scroll back to it; with no
		// row config nothing is stored.
		RecyclerSnapHelper(false, onSnapPositionChanged = { rowConfig?.snappedToPosition = it }).attachToRecyclerView(recyclerView)
	}
}
