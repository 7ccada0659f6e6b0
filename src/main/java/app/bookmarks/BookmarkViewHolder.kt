/*
 * Holds the views of one bookmark row and switches its selection state. The constructor binds the
 * row's child views once and loads both check icons. bindSelectionOnly swaps only the check icon,
 * and animateSelection slides the card sideways. The holder keeps no selection flag of its own, so
 * the caller must pass the same state to both methods to keep the icon and the card position in
 * step.
 */
package app.bookmarks

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.dispatch.MainBookmarkItemViewBinding as ArticleReaderBinding
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat as VectorIconDrawable
import timber.log.Timber
import app.util.logDebug
import androidx.viewbinding.ViewBindings

/**
 * This wraps the template to show the bookmark items
 */
class BookmarkViewHolder(
    itemView: View,
    bookmarksCallback: BookmarksFragment
) : RecyclerView.ViewHolder(itemView) {
    val callback: BookmarksFragment = bookmarksCallback

    /**
     * Built once in init. The lookups run from cardView inward, so the first missing child aborts
     * construction with a NullPointerException naming that view's resource. A root view that is
     * not a FrameLayout fails the cast.
     */
    val binding : ArticleReaderBinding

    /**
     * Loaded for each holder. These are nullable because VectorDrawableCompat.create can return
     * null, and then the check view is cleared when that state is shown.
     */
    val selectedIcon: VectorIconDrawable?
    val unselectedIcon: VectorIconDrawable?

    init {
        val view = itemView
        binding = (ViewBindings.findChildViewById<View>(view, R.id.cardView) as CardView?)?.let { cardViewTmp ->
            (ViewBindings.findChildViewById<View>(view, R.id.dateView) as TextView?)?.let { dateTmp ->
                (ViewBindings.findChildViewById<View>(view, R.id.subtitleView) as TextView?)?.let { editionTmp ->
                    (ViewBindings.findChildViewById<View>(view, R.id.titleView) as TextView?)?.let { headlineTmp ->
                        (ViewBindings.findChildViewById<View>(view, R.id.authorView) as TextView?)?.let { pagesTmp ->
                            ViewBindings.findChildViewById<View>(view, R.id.markerView)?.let { teaserTmp ->
                                (ViewBindings.findChildViewById<View>(view, R.id.checkBox) as ImageView?)?.let { selectTmp ->
                                    ArticleReaderBinding(
                                        view as FrameLayout,
                                        cardViewTmp,
                                        dateTmp,
                                        editionTmp,
                                        headlineTmp,
                                        pagesTmp,
                                        teaserTmp,
                                        selectTmp,
                                        5
                                    )
                                } ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.checkBox)}")
                            } ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.markerView)}")
                        } ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.authorView)}")
                    } ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.titleView)}")
                } ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.subtitleView)}")
            } ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.dateView)}")
        } ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.cardView)}")
        selectedIcon = VectorIconDrawable.create(view.context.resources, R.drawable.ic_select_article_checked, null)
        unselectedIcon = VectorIconDrawable.create(view.context.resources, R.drawable.ic_select, null)
    }

    /**
     * Shows the selected or unselected icon for a bookmark
     */
    fun bindSelectionOnly(
        bookmarkPosition: Int,
        selected: Boolean
    ) {
        Timber.d("bindSelectionOnly position=$bookmarkPosition, visible=$selected")
        // Replaces only the check image; the title, date and other texts of the row stay as they
        // were bound.
        binding.checkBox.setImageDrawable(when (selected) {
            true -> selectedIcon
            false -> unselectedIcon
        })
    }

    /**
     * Slides the card horizontally when selected and back when not
     */
    fun animateSelection(selected: Boolean) {
        ((when (selected) {
            // The animator runs from the card's current translationX to this absolute target.
            // Selecting twice therefore leaves the card at 105, and deselecting returns it to 0,
            // rather than stepping by 105 on each call.
            true -> 105.0f
            else -> 0.0f
        })).also { translation: Float ->
            AnimatorSet().apply {
                // The slide lasts 50 ms and is started immediately; nothing here waits for it to
                // finish or cancels an earlier one.
                duration = 50L
                playTogether(ObjectAnimator.ofFloat(binding.cardView, "translationX", translation))
                start()
            }
        }
    }
}
