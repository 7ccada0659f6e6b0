/*
 * Gathers Android view helpers: display and density conversion, menu icon state and tinting,
 * hiding the keyboard, and binding the shared error and empty-state layouts. The companion
 * functions keep no state and take every context or view they need. The instance wraps the
 * Application so injected callers can get content padding and the action bar height, and it
 * forwards to the companion's dpToPx and requestFocusDelayed.
 */
package app.util

import timber.log.Timber

import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.hardware.display.DisplayManager
import android.os.Looper
import android.util.TypedValue
import android.view.Display
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import at.apa.pdfwlclient.R
import kotlin.math.roundToInt

class ViewHelper(
    val application: Application
) {
    companion object {
        /**
         * Measures the default display through a display context and returns [widthPixels,
         * heightPixels] from its metrics, so index 0 is the width and index 1 the height.
         */
        fun getDisplaySize(context: Context): IntArray {
            val size = IntArray(2)
            val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            val display = displayManager.getDisplay(Display.DEFAULT_DISPLAY)
            val ctx = context.createDisplayContext(display)
            val outMetrics = ctx.resources.displayMetrics
            size[0] = outMetrics.widthPixels
            size[1] = outMetrics.heightPixels
            return size
        }

        fun dpToPx(dpInt: Float): Int {
            // Uses the system density rather than a context's, e.g. 8f at density 2.75 gives 22.0,
            // rounded to 22 px.
            val px = (dpInt * Resources.getSystem().displayMetrics.density)
            return px.roundToInt()
        }

        fun updateWebNavigationIcons(webView: WebView, menu: Menu) {
            // Both R.id.navigation_back and R.id.navigation_forward must be in the menu. Each is
            // enabled with full icon alpha 255 when the WebView can move that way; otherwise it is
            // disabled and dimmed to alpha 100 of 255.
            if (webView.canGoBack()) {
                val backItem = menu.findItem(R.id.navigation_back).icon
                backItem?.alpha = 255
                menu.findItem(R.id.navigation_back).isEnabled = true
            } else {
                val backItem = menu.findItem(R.id.navigation_back).icon
                backItem?.alpha = 100
                menu.findItem(R.id.navigation_back).isEnabled = false
            }

            if (webView.canGoForward()) {
                val forwardItem = menu.findItem(R.id.navigation_forward).icon
                forwardItem?.alpha = 255
                menu.findItem(R.id.navigation_forward).isEnabled = true
            } else {
                val forwardItem = menu.findItem(R.id.navigation_forward).icon
                forwardItem?.alpha = 100
                menu.findItem(R.id.navigation_forward).isEnabled = false
            }
        }

        fun hideKeyboard(activity: FragmentActivity) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Uses the decor view's window token, so it hides the keyboard for the whole window
            // whichever view has focus.
            imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
        }

        fun bindErrorLayout(errorState: ErrorState, layout: ConstraintLayout) {
            // requireViewById throws if the layout lacks any of these ids.
            val tvTitle: TextView = layout.requireViewById(R.id.errorTitle)
            val tvDescription: TextView = layout.requireViewById(R.id.errorDescription)
            val errorIcon: ImageView = layout.requireViewById(R.id.error_icon)

            // The icon and the title are always the generic error ones; only the description comes
            // from errorState.
            errorIcon.setImageResource(R.drawable.ic_webpage_error)
            tvTitle.setText(R.string.error_generic_title)
            tvDescription.setText(errorState.message)

            // SRC_IN recolors the icon's opaque pixels with the grey while keeping its shape.
            errorIcon.setColorFilter(errorIcon.context.getColor(R.color.greyError), PorterDuff.Mode.SRC_IN)
            tvTitle.setTextColor(tvTitle.context.getColor(R.color.greyErrorTitle))
            tvDescription.setTextColor(tvDescription.context.getColor(R.color.greyDarkFont))
        }

        fun bindEmptyState(layout: ConstraintLayout, type: String) {
            val tvEmptyTitle: TextView = layout.requireViewById(R.id.emptyTitle)
            val tvPart1: TextView = layout.requireViewById(R.id.emptyDescriptionPart1)
            val tvPart2: TextView = layout.requireViewById(R.id.emptyDescriptionPart2)

            val emptyIcon: ImageView = layout.requireViewById(R.id.empty_icon)
            // The icon is shown before the type check, so an unknown type leaves it visible with
            // whatever image and texts the layout already had.
            emptyIcon.visibility = View.VISIBLE

            when (type) {
                "NOCONTENT_TYPE_MYISSUES" -> {
                    emptyIcon.setImageResource(R.drawable.ic_calendar_empty_state)
                    tvEmptyTitle.setText(R.string.empty_generic_title_myissues)
                    tvPart1.setText(R.string.empty_generic_description_part1_myissues)
                    tvPart2.setText(R.string.empty_generic_description_part2_myissues)
                }
                "NOCONTENT_TYPE_BOOKMARK" -> {
                    emptyIcon.setImageResource(R.drawable.ic_bookmarks_empty_state)
                    tvEmptyTitle.setText(R.string.empty_generic_title_bookmark)
                    tvPart1.setText(R.string.empty_generic_description_part1_bookmark)
                    tvPart2.setText(R.string.empty_generic_description_part2_bookmark)
                }
                "NOCONTENT_TYPE_GRIDSHELF" -> {
                    // The grid shelf reuses the calendar icon of the my-issues case but has its
                    // own strings.
                    emptyIcon.setImageResource(R.drawable.ic_calendar_empty_state)
                    tvEmptyTitle.setText(R.string.empty_generic_title_gridshelf)
                    tvPart1.setText(R.string.empty_generic_description_part1_gridshelf)
                    tvPart2.setText(R.string.empty_generic_description_part2_gridshelf)
                }
            }
        }

        fun tintMenuIcons(activity: FragmentActivity, menu: Menu, colorRes: Int) {
            val color = activity.getColor(colorRes)
            // Each menu item's icon is tinted in place; items without an icon are skipped because
            // tintDrawable ignores null.
            for (x in 0 until menu.size()) {
                val item = menu.getItem(x)
                tintDrawable(item.icon, color)
            }
        }

        fun tintDrawable(drawable: Drawable?, color: Int) {
            drawable?.setTint(color)
        }

        fun setItemVisible(item: MenuItem?, visible: Boolean) {
            // A null item is ignored, so callers may pass a findItem result directly.
            if (item == null) return
            if (visible) item.isVisible = true
            else item.isVisible = false
        }

        fun requestFocusDelayed(view: View) {
            // Posts to the main looper, so it can be called from any thread; the focus request
            // runs 1000 ms later on the main thread.
            android.os.Handler(Looper.getMainLooper()).postDelayed({
                view.requestFocus()
            }, 1000)
        }
    }

    fun calculateContentPadding(): IntArray {
        val screenWidth = getDisplaySize(application)[0]

        val tabSize = application.resources
            .getDimension(R.dimen.audio_player_top_tab_size)
            .toInt()

        // The tablet flag comes from resources, so it follows the resource qualifiers rather than
        // the measured width.
        val isTablet = application.resources.getBoolean(R.bool.isTablet)

        var leftPadding: Int
        var rightPadding: Int

        // Only tablets get padding: the width left after the tab size is split in half. For
        // example, a 1600 px screen with a 400 px tab leaves 1200, so 600 on each side, and
        // integer division drops any odd pixel. Phones get 0 on both sides.
        if (isTablet) {
            val contentWidth = screenWidth - tabSize
            leftPadding = (contentWidth / 2)
            rightPadding = (contentWidth / 2)
        } else {
            leftPadding = 0
            rightPadding = 0
        }

        Timber.d("Audio -> calculateContentPadding: mScreenWidth=$screenWidth, tabletWidth=$tabSize, leftPadding=$leftPadding, rightPadding=$rightPadding")
        // Returned in the order [left, right].
        return intArrayOf(leftPadding, rightPadding)
    }

    // The injected helper's own dpToPx and requestFocusDelayed, as the screens holding it call them
    // (viewUtil.dpToPx(8f)); the companion's functions do the work.
    fun dpToPx(dpInt: Float): Int = Companion.dpToPx(dpInt)

    fun requestFocusDelayed(view: View) = Companion.requestFocusDelayed(view)

    fun getActionBarSize(): Int {
        val actionBarHeight: Int
        val tv = TypedValue()
        // Resolves the actionBarSize attribute against the application theme and converts its
        // dimension to pixels; the result is 0 when the theme does not define it.
        if (application.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight =
                TypedValue.complexToDimensionPixelSize(tv.data, application.resources.displayMetrics)
        } else {
            actionBarHeight = 0
        }
        return actionBarHeight
    }
}
