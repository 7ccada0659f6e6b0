package app.guidance

import android.content.DialogInterface
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * The guidance dialog's show listener (kind 1 of the R8-merged ui.offlineinfo.BottomSheetShowListener,
 * moved out): hands the sheet's height to its behavior as the peek height once the dialog is
 * shown, so the whole sheet opens at once.
 */
class UserGuidanceShowListener(private val view: View) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        val bottomSheet = view.parent as View
        val coordinator = (bottomSheet.parent as CoordinatorLayout)
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.peekHeight = bottomSheet.height
        coordinator.parent.requestLayout()
    }
}
