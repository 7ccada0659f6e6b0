/*
 * When the dialog is shown, walks up from the content view to the bottom sheet and its
 * CoordinatorLayout, sets the sheet's peek height to its current height, then asks for a new
 * layout.
 */
package ui.offlineinfo

import android.content.DialogInterface
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/** Hands the bottom sheet's height to its behavior once the dialog is shown. */
class BottomSheetShowListener(
    @JvmField val view: View,
    @JvmField val kind: Int
) : DialogInterface.OnShowListener {

    override fun onShow(di: DialogInterface) {
        // Every value of kind runs the same steps below.
        when (kind) {
            0 -> {
                // The casts expect view to sit directly inside the sheet and the sheet directly
                // inside a CoordinatorLayout; any other parent throws ClassCastException.
                val bottomSheet = view.parent as View
                val coordinator = (bottomSheet.parent as CoordinatorLayout)
                // BottomSheetBehavior.from throws IllegalArgumentException if the sheet has no
                // BottomSheetBehavior in its layout params.
                val behavior = BottomSheetBehavior.from(bottomSheet)
                // A peek height equal to the sheet's height makes the collapsed state show the
                // whole sheet.
                behavior.setPeekHeight(bottomSheet.height)
                // The layout request goes to the coordinator's parent so the new peek height is
                // applied.
                coordinator.parent.requestLayout()
            }
            1 -> {
                val bottomSheet = view.parent as View
                val coordinator = (bottomSheet.parent as CoordinatorLayout)
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.setPeekHeight(bottomSheet.height)
                coordinator.parent.requestLayout()
            }
            2 -> {
                val bottomSheet = view.parent as View
                val coordinator = (bottomSheet.parent as CoordinatorLayout)
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.setPeekHeight(bottomSheet.height)
                coordinator.parent.requestLayout()
            }
            else -> {
                val bottomSheet = view.parent as View
                val coordinator = (bottomSheet.parent as CoordinatorLayout)
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.setPeekHeight(bottomSheet.height)
                coordinator.parent.requestLayout()
            }
        }
    }
}
