/*
 * When the filter dialog is shown, finds the sheet's container and its behavior, measures the
 * parent and content heights, then sizes the sheet through configureBottomSheet, either with zero
 * insets or, on Android 15 and later, through an insets listener.
 */
package app.search

import android.content.DialogInterface
import android.os.Build
import android.view.View
import app.playback.media.PlaylistSheetHandler
import androidx.core.view.ViewCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BottomSheetShowListener(
    private val sheetView: View,
    private val sheetFragment: SearchFilterDialog
) : DialogInterface.OnShowListener {

    override fun onShow(di: DialogInterface) {
        val containerView = sheetView.parent as View
        val behavior = BottomSheetBehavior.from(containerView)
        val parentHeight = (containerView.parent as View).height
        // The binding must already be set when the dialog shows, or the !! throws.
        val contentHeight = sheetFragment.binding!!.root.height

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(containerView, PlaylistSheetHandler(sheetFragment, behavior, parentHeight, contentHeight))
        } else {
            sheetFragment.configureBottomSheet(behavior, 0, 0, parentHeight, contentHeight)
        }
    }
}
