/*
 * Builds the reader's options popup in code. open fills a vertical container with rows made by
 * addMenuItem, each of which runs its action and then dismisses the stored popupWindow after 200
 * ms. The text size row is added last. The helper keeps state between calls: popupListener must be
 * set before open to be attached, and open replaces titleView, listener and popupWindow on every
 * call. Colors for rows, text and icons follow the dark-mode flag passed to open.
 */
package app.prirolix

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.view.ViewGroup
import android.view.Gravity
import android.app.Activity
import app.article2.NewsItem
import app.articlereader.ReaderMenuItem
import listener.MenuClickListener
import app.settings.AssetsHelper
import app.util.ViewHelper
import at.apa.pdfwlclient.R
import readermenu.ReaderMenuListener

class ReaderMenuHelper(
    val context: Context,
    viewHelper: ViewHelper,
    val assetsHelper: AssetsHelper,
) {

    /**
     * Replaced on each open with a new view showing the textSize string passed in.
     */
    var titleView: TextView? = null
    /**
     * Holds only the most recently opened popup; the delayed dismiss in each row's click acts on
     * whatever is stored here when the delay ends.
     */
    var popupWindow: PopupWindow? = null
    /**
     * Read only while open builds the popup, so assigning it later does not affect a popup already
     * shown.
     */
    var popupListener: PopupWindow.OnDismissListener? = null
    @JvmField var listener: ReaderMenuListener? = null

    /**
     * Opens the reader's options menu below [anchor] for [newsItem]: share and read aloud, the
     * bookmark (added or removed), the ePaper (the PDF reader, when [showEPaperButton] and the issue
     * has pages, not [isHtmlOnly]), print, dark or light mode, search in the issue, and the text
     * size ([textSize]) with its smaller and larger buttons; each row runs [menuClickListener].
     */
    fun open(
        anchor: View?,
        showEPaperButton: Boolean,
        isHtmlOnly: Boolean,
        textSize: String,
        isDarkMode: Boolean,
        menuClickListener: MenuClickListener,
        newsItem: NewsItem
    ) {
        // Rows are stacked in the order of the addMenuItem calls below.
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        setItemBackground(container, isDarkMode)
        addMenuItem(LayoutInflater.from(context), container, R.string.reader_menu_share, R.drawable.user_guidance_share,
            { menuClickListener.onShare(newsItem) }, isDarkMode)
        addMenuItem(LayoutInflater.from(context), container, R.string.reader_menu_read_aloud, R.drawable.ic_audio_play_circle_filled,
            { menuClickListener.onReadAloud() }, isDarkMode)
        // The label shows the state the item has when the menu opens: remove when it is already
        // bookmarked, add otherwise.
        addMenuItem(LayoutInflater.from(context), container,
            if (newsItem.isBookmarked) R.string.reader_menu_bookmark_remove else R.string.reader_menu_bookmark_add,
            R.drawable.user_guidance_favorites, { menuClickListener.onMenuItemClick(ReaderMenuItem.BOOKMARK) }, isDarkMode)
        // Both conditions must hold, so an HTML-only issue never shows the ePaper row.
        if (showEPaperButton && !isHtmlOnly) {
            addMenuItem(LayoutInflater.from(context), container, R.string.reader_menu_epaper, R.drawable.user_guidance_epaper,
                { menuClickListener.onMenuItemClick(ReaderMenuItem.PDFREADER) }, isDarkMode)
        }
        addMenuItem(LayoutInflater.from(context), container, R.string.reader_menu_print, R.drawable.user_guidance_print,
            { menuClickListener.onMenuItemClick(ReaderMenuItem.PRINT) }, isDarkMode)
        // The label names the mode the row switches to, not the current one.
        addMenuItem(LayoutInflater.from(context), container,
            if (isDarkMode) R.string.reader_menu_light_mode else R.string.reader_menu_dark_mode,
            R.drawable.user_guidance_menu_settings, { menuClickListener.onMenuItemClick(ReaderMenuItem.DARKMODE) }, isDarkMode)
        addMenuItem(LayoutInflater.from(context), container, R.string.reader_menu_search, R.drawable.user_guidance_search,
            { menuClickListener.onMenuItemClick(ReaderMenuItem.SEARCH) }, isDarkMode)
        // The text size row: its size in titleView, its buttons go through SwitchClickListener
        // (0 smaller, 1 larger) to the listener.
        listener = menuClickListener
        // A LinearLayout is horizontal by default, so the size text and both buttons sit side by
        // side.
        val textSizeRow = LinearLayout(context)
        titleView = TextView(context).also {
            it.text = textSize
            it.setTextColor(context.getColor(if (isDarkMode) R.color.lightBlackTextColorForDarkMode else R.color.headlineTxtColor))
            textSizeRow.addView(it)
        }
        // These buttons are plain Buttons, so they do not get the row icon tint or the delayed
        // dismiss that addMenuItem sets up.
        for ((word, action) in listOf(R.string.reader_menu_text_smaller to 0, R.string.reader_menu_text_larger to 1)) {
            textSizeRow.addView(Button(context).also {
                it.text = context.getString(word)
                it.setOnClickListener(SwitchClickListener(this, action))
            })
        }
        container.addView(textSizeRow)
        // The last argument makes the popup focusable. Without an anchor, the context must be an
        // Activity, or the cast in the fallback branch throws ClassCastException.
        popupWindow = PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).also {
            it.setOnDismissListener(popupListener)
            // Below the toolbar's menu button; without it, at the top end of the window.
            if (anchor != null) it.showAsDropDown(anchor)
            else it.showAtLocation((context as Activity).window.decorView, Gravity.TOP or Gravity.END, 0, 0)
        }
    }

    /**
     * Inflates one row, sets its text, icon, click action, text color and icon tint, and appends
     * it to the container last.
     */
    fun addMenuItem(
        inflater: LayoutInflater,
        container: LinearLayout,
        titleResId: Int,
        iconResId: Int,
        listener: MenuItemListener,
        isDarkMode: Boolean
    ) {
        // Inflated with attachToRoot false, so the row takes the container's layout params but is
        // only added by the addView call at the end.
        val menuItem = inflater.inflate(R.layout.item_menu_item, container, false)
        val tv = menuItem.requireViewById<TextView>(R.id.tv_reader_option)
        tv.text = context.getString(titleResId)

        val iv = menuItem.requireViewById<ImageView>(R.id.iv_reader_button)
        iv.setImageResource(iconResId)

        val iconContainer = menuItem.requireViewById<LinearLayout>(R.id.ll_option)
        // The click runs the listener, then closes this helper's popup 200 ms later on the main
        // looper; the whole icon row is the touch target, not the text alone.
        iconContainer.setOnClickListener {
            listener.onMenuItemClick()
            // Dismissing when popupWindow is null does nothing, because of the safe call.
            Handler(Looper.getMainLooper()).postDelayed({ popupWindow?.dismiss() }, 200)
        }

        // Looks up the same text view already held in tv, this time for coloring.
        val titleText = menuItem.findViewById<View>(R.id.tv_reader_option) as TextView
        if (isDarkMode) {
            context.getColor(R.color.lightBlackTextColorForDarkMode).also { titleText.setTextColor(it) }
        } else {
            context.getColor(R.color.headlineTxtColor).also { titleText.setTextColor(it) }
        }

        val tvIcon = menuItem.findViewById<View>(R.id.iv_reader_button) as ImageView
        setIconTint(tvIcon, isDarkMode)

        container.addView(menuItem)
    }

    /**
     * Used for the popup container, not for the individual rows.
     */
    fun setItemBackground(view: View, isDarkMode: Boolean) {
        view.setBackgroundColor(
            if (isDarkMode) context.getColor(R.color.dark_button)
            else context.getColor(R.color.white_button)
        )
    }

    /**
     * Tints the whole drawable with a single color through a color filter.
     */
    fun setIconTint(imageView: ImageView, isDarkMode: Boolean) {
        val tintColor = if (isDarkMode)
            context.getColor(R.color.light_icon)
        else
            context.getColor(R.color.dark_icon)

        imageView.setColorFilter(tintColor)
    }
}
