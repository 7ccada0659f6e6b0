/*
 * Handles a cover click by casting the stored target to IssueItemViewHolder and the extra to
 * IssueResponse. It then passes the position captured at construction, the issue and the holder
 * config's widget value to the listener.
 */
package app.issues2

import android.view.View
import app.model.api.IssueResponse

/**
 * A click on an issue's cover (app.prirolix.ClickDispatcher's kind 1, moved out): the action is
 * forwarded only when the fragment implements IssueActionListener; otherwise the click does nothing.
 */
class IssueSelectClickListener(
  private val target: Any,
  private val extra: Any,
  private val position: Int,
) : View.OnClickListener {
  override fun onClick(view: View) {
        val h = target as IssueItemViewHolder
        val entry = extra as IssueResponse
        (h.listener as? IssueActionListener)?.onIssueSelected(position, entry, h.issueItemConfig.widget)
  }
}
