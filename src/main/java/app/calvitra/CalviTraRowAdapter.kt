/*
 * Binds each CalvitraRowConfig in rows to one horizontal shelf row: a title, an optional show-all
 * subtitle and a nested list fed by a new IssueItemAdapter from issueItemAdapterFactory. Each bind
 * restores the row's snappedToPosition, which the view holder's snap helper writes back while the
 * user scrolls. Each bind also records the inner adapter in boundAdapters until the holder is
 * recycled. Two asset flags add extra row height and, at position 0, a highlighted look;
 * ShelfItemDecoration reads the same highlight flag. issueItemAdapterFactory is lateinit and must
 * be set before the first bind.
 */
package app.calvitra

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ActivityBinding
import app.adapters.IssueItemAdapterFactory
import app.issues2.IssueItemAdapter
import app.issues2.IssueItemType
import timber.log.Timber
import app.model.api.CalvitraRowConfig
import app.settings.AssetsHelper
import app.util.ViewHelper
import app.util.logDebug
import at.apa.pdfwlclient.views.OrientationAwareRecyclerView

class CalviTraRowAdapter(
	val assetsHelper: AssetsHelper,
	val viewUtil: ViewHelper
) : RecyclerView.Adapter<CalviTraViewHolder>() {
	/**
	 * Rows are read by position directly; nothing in this class notifies the adapter when the list
	 * changes.
	 */
	val rows = ArrayList<CalvitraRowConfig>()
	lateinit var issueItemAdapterFactory: IssueItemAdapterFactory
	val boundAdapters = ArrayList<IssueItemAdapter>()
	/**
	 * Called from the view holder's title click, with the row config that holder was last bound
	 * to.
	 */
	var callbacks: ((CalvitraRowConfig) -> Unit)? = null
	/**
	 * A first row whose response or issue list is null counts as not empty, because null != true
	 * is true; it returns true only with no rows or an empty first list.
	 */
	fun isFirstRowEmpty(): Boolean {
		if (rows.isNotEmpty()) {
			if (rows[0].shelfIssuesResponse?.issueResponse?.isEmpty() != true) {
				return false
			}
		}
		return true
	}
	override fun getItemCount(): Int {
		return rows.size
	}
	override fun onBindViewHolder(holder: CalviTraViewHolder, position: Int) {
		val row: CalvitraRowConfig = rows[position]
		val decoration: ShelfItemDecoration = holder.decoration
		val binding: ActivityBinding = holder.binding
		val showAllLabel: String? = row.showAllLabel
		holder.rowConfig = row
		// The holder's adapter is this same instance, since onCreateViewHolder passes this.
		val ownThis = holder.adapter
		val factory = ownThis.issueItemAdapterFactory
		val assets = ownThis.assetsHelper
		// Each bind creates a new inner adapter, replacing the one from any earlier bind of this
		// holder.
		holder.issueItemAdapter = factory.create(IssueItemType.CALVITRA, position)
		val titleView: TextView = binding.titleView as TextView
		val dividerView: View = binding.dividerView as View
		val subtitleView: TextView = binding.subtitleView as TextView
		val recyclerView: OrientationAwareRecyclerView = binding.recyclerView as OrientationAwareRecyclerView
		titleView.setText(row.title)
		// The subtitle shows only when showAll is exactly true; null or false hides it.
		if (row.showAll == true) {
			subtitleView.visibility = 0
		} else {
			subtitleView.visibility = 8
		}
		// A null or empty label falls back to a string resource.
		if (!showAllLabel.isNullOrEmpty()) {
			subtitleView.setText(showAllLabel)
		} else {
			subtitleView.setText((binding.rootLayout as ConstraintLayout).context.getString(2131952897))
		}
		recyclerView.setAdapter(holder.issueItemAdapter)
		// Removing first keeps the decoration from being added twice when a holder is bound again.
		recyclerView.removeItemDecoration(decoration)
		recyclerView.addItemDecoration(decoration)
		val shelfIssuesResponse = row.shelfIssuesResponse
		// A missing response or issue list binds an empty list; the items are copied into a new
		// mutable list.
		val backingList = if (shelfIssuesResponse != null) shelfIssuesResponse.issueResponse else null
		val finalList = backingList ?: emptyList()
		holder.issueItemAdapter.setItems(finalList.toMutableList())
		// Restores the horizontal position last reported by the snap helper for this row.
		holder.layoutManager.scrollToPositionWithOffset(row.snappedToPosition, 0)
		titleView.setTextColor(titleView.context.getColor(2131100140))
		subtitleView.setTextColor(subtitleView.context.getColor(2131100142))
		dividerView.setBackgroundColor(dividerView.context.getColor(2131100834))
		// The list height changes only if either flag is set; otherwise its layout params are left
		// as they are.
		if (assets.getPropertyAsBoolean("CALVITRA_HIGHLIGHT_FIRST_ROW", "false")
			|| assets.getPropertyAsBoolean("CALVITRA_GRIDSHELF_SHOW_ISSUENAME", "false")
		) {
			val recyclerLp = recyclerView.layoutParams
			val partHeight = recyclerView.context.resources.getDimension(2131166179)
			var tempHeight = partHeight
			if (assets.getPropertyAsBoolean("CALVITRA_GRIDSHELF_SHOW_ISSUENAME", "false")) {
				tempHeight += recyclerView.context.resources.getDimension(2131165534).toInt()
		}
			// Height is a base dimension, plus an issue-name dimension when that flag is on, plus
			// half a third dimension: for example 200 + 30 + 20 / 2 = 240.
			tempHeight += (recyclerView.context.resources.getDimension(2131165530) / 2).toInt()
			var height = tempHeight.toInt()
			if (assets.getPropertyAsBoolean("CALVITRA_HIGHLIGHT_FIRST_ROW", "false")) {
				val dividerLp = dividerView.layoutParams as ConstraintLayout.LayoutParams
				if (position == 0) {
					// The first row grows one share of its height: with 240 and a divisor of 4,
					// baseSize is 60, and a scale of 1.5 gives 240 - 60 + 90 = 270.
					val baseSize = tempHeight / recyclerView.context.resources.getFloat(2131166177)
					height = (tempHeight - baseSize + recyclerView.context.resources.getFloat(2131166178) * baseSize).toInt()
					dividerLp.setMarginStart(0)
					titleView.setTextColor(titleView.context.getColor(2131100141))
					subtitleView.setTextColor(subtitleView.context.getColor(2131100143))
					dividerView.setBackgroundColor(dividerView.context.getColor(2131100835))
				} else {
					dividerLp.setMarginStart(ViewHelper.dpToPx(16f))
				}
			}
			recyclerLp.height = height
		}
		Timber.d("CalviTraRowAdapter onBindViewHolder pos=" + position + ", title=" + rows.get(
				position
			).title + ", holder.issueItemAdapter=" + holder.issueItemAdapter
		)
		// Rebinding without recycling adds the same holder's newer adapter again, so the list can
		// hold several entries per holder.
		boundAdapters.add(holder.issueItemAdapter)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalviTraViewHolder {
		return CalviTraViewHolder(
			this,
			LayoutInflater.from(parent.context)
				.inflate(
					2131559281,
					parent,
					false
				)
		)
	}

	override fun onViewRecycled(holder: CalviTraViewHolder) {
		super.onViewRecycled(holder)
		Timber.d("CalviTraRowAdapter onViewRecycled holder.issueItemAdapter=" + holder.issueItemAdapter
		)
		// Only the holder's current inner adapter is removed.
		boundAdapters.remove(holder.issueItemAdapter)
	}

}
