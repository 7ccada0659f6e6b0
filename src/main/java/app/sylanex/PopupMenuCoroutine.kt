/*
 * Builds and shows the reader's popup menu. First it asks the repository, in the background,
 * whether the issue has article tiles and how many PDFs it has. Then it inflates a fresh
 * PopupWindow, stores it on popupWindowMenu and drops it below the menu anchor. Each optional row
 * is then shown with an OpenUrlAction carrying its own index from 0 to 5, or hidden. The deciding
 * value is a setting, one of those query results, or whether an issue is loaded and the preference
 * is enabled.
 */
package app.sylanex

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.data2.HasIssueArticleTilesCoroutine
import app.data2.PdfQueryAction
import app.util.ViewHelper
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity

private suspend fun showPopupMenu(activity: PDFReaderActivity) {
    // When the client setting is off, the tile query never runs and the checkout row stays hidden.
    val hasArticleTiles =
        if (activity.clientSettingsHelper.settings.isEnabled) activity.dataManager.repository.runInBackground(
            HasIssueArticleTilesCoroutine(
                repository = activity.dataManager.repository,
                issueId = activity.issueId
            )
        ) as Boolean
        else false
    val showLegalButtons =
        activity.currentIssue != null && activity.preferencesHelper.isEnabled
    // The count is cast to Number and compared as a Long, so 0 hides the PDF row and any count of
    // 1 or more shows it.
    val pdfCount = activity.dataManager.repository.runInBackground(
        PdfQueryAction(
            repository = activity.dataManager.repository,
            issueId = activity.currentIssue?.id ?: ""
        )
    ) as Number
    val hasPdfs = pdfCount.toLong() > 0L
    val popupWindowMenu = activity.popupWindowMenu
    popupWindowMenu.listener = activity.navigationCallback
    val anchorView: View =
        activity.findViewById(R.id.jmTOpenPopupMenu)
    val addonsDisabled = activity.addonsDisabled
    val menu = popupWindowMenu
    val contentView: View =
        (menu.context.getSystemService("layout_inflater") as LayoutInflater).inflate(
            0x7f0d0207,
            null as ViewGroup?
        )
    val cardView = contentView.findViewById<CardView>(R.id.pdfPopupMenu)
    // -2 is WRAP_CONTENT for width and height, so the window takes the inflated card's size.
    val popupWindow = PopupWindow(contentView, -2, -2)
    // The new window replaces any earlier one held by popupWindowMenu and is read back from there
    // before it is shown.
    popupWindowMenu.popupWindow = popupWindow
    // Being outside-touchable and focusable, with a transparent background (color 0), lets a tap
    // outside or the back key dismiss it.
    popupWindow.setOutsideTouchable(true)
    popupWindow.setFocusable(true)
    popupWindow.setBackgroundDrawable(ColorDrawable(0))
    val shownWindow = popupWindowMenu.popupWindow
    if (shownWindow != null)
        // The window is shown before the rows are set up, so the rows below change an already
        // visible menu; the -16 dp offset lifts it onto the anchor.
        shownWindow.showAsDropDown(anchorView, 0, ViewHelper.dpToPx(-16.0f))
    val pureEpaperButtonLayout = cardView.findViewById<LinearLayout>(R.id.pureEpaperButtonLayout)
    // The pure e-paper row depends only on this setting. Its icon and label switch between the
    // shop and shop-plus variants on addonsDisabled.
    if (popupWindowMenu.settings.getBoolean("EPAPER_SHOW_PUREEPAPER_BUTTON", "false")) {
        pureEpaperButtonLayout.visibility = View.VISIBLE
        val imageView = cardView.findViewById<ImageView>(R.id.pureEpaperButtonIcon)
        val iconRes = if (addonsDisabled) R.drawable.art_shop else R.drawable.art_shop_plus
        imageView.setImageResource(iconRes)
        cardView.findViewById<TextView>(R.id.pureEpaperButtonText).setText(
            if (addonsDisabled) R.string.jload_button_to_store else R.string.jaddon_button_to_store
        )
        pureEpaperButtonLayout.setOnClickListener(OpenUrlAction(popupWindowMenu, 0))
    } else {
        pureEpaperButtonLayout.visibility = View.GONE
    }
    val checkoutButtonLayout = cardView.findViewById<LinearLayout>(R.id.checkoutButtonLayout)
    // The checkout row follows the article-tile query, so it is hidden whenever the client setting
    // is off.
    if (hasArticleTiles) {
        checkoutButtonLayout.visibility = View.VISIBLE
        checkoutButtonLayout.setOnClickListener(OpenUrlAction(popupWindowMenu, 1))
    } else {
        checkoutButtonLayout.visibility = View.GONE
    }
    val buttonsLayout8 = cardView.findViewById<LinearLayout>(R.id.buttonsLayout8)
    if (hasPdfs) {
        buttonsLayout8.visibility = View.VISIBLE
        buttonsLayout8.setOnClickListener(OpenUrlAction(popupWindowMenu, 2))
    } else {
        buttonsLayout8.visibility = View.GONE
    }
    val supportButtonLayout = cardView.findViewById<LinearLayout>(R.id.supportButtonLayout)
    val feedbackButtonLayout = cardView.findViewById<LinearLayout>(R.id.feedbackButtonLayout)
    val legalResourcesButtonLayout = cardView.findViewById<LinearLayout>(R.id.legalResourcesButtonLayout)
    // The support, feedback and legal rows share one condition: a current issue exists and the
    // preferences helper is enabled.
    if (showLegalButtons) {
        supportButtonLayout.visibility = View.VISIBLE
        supportButtonLayout.setOnClickListener(OpenUrlAction(popupWindowMenu, 3))
        feedbackButtonLayout.visibility = View.VISIBLE
        feedbackButtonLayout.setOnClickListener(OpenUrlAction(popupWindowMenu, 4))
        legalResourcesButtonLayout.visibility = View.VISIBLE
        legalResourcesButtonLayout.setOnClickListener(OpenUrlAction(popupWindowMenu, 5))
    } else {
        supportButtonLayout.visibility = View.GONE
        feedbackButtonLayout.visibility = View.GONE
        legalResourcesButtonLayout.visibility = View.GONE
    }
}
