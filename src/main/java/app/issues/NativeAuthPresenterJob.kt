/*
 * Fills the payment product list from the fragment's fields, then sets the voucher chip's
 * visibility from the stored feature flag, treating a missing flag as off.
 */
package app.issues

import android.view.View

// Loads the payment products, then shows the voucher chip if vouchers are enabled.
internal suspend fun NativeAuthPresenterJob(fragment: NativeAuthFragment) {
    fragment.nativeAuthPresenter.initUiPaymentProducts(fragment.onlyShowSubscriptions,fragment.issueId,fragment.mutationName,fragment.mutationShortcut,fragment.issueDate,fragment.issueThumbnail)
    val dataManager = fragment.dataManager
    val isVoucherEnabled = dataManager.databaseHelper.run {
        getApplicationFeatures()?.isVoucherEnabled ?: false
    }
    if (isVoucherEnabled) {
        fragment.binding!!.chip.visibility = View.VISIBLE
        // Click id 6 hits the listener's fallback branch, which opens the voucher-code screen.
        fragment.binding!!.chip.setOnClickListener(NativeAuthClickListener(fragment, 6))
    } else {
        fragment.binding!!.chip.visibility = View.GONE
    }
}
