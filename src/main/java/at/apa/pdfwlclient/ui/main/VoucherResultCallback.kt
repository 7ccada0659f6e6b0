/*
 * Receives the results of the voucher-only auth view launched from MainBaseFragment and writes
 * result code and data to the Timber info log without changing any state.
 */
package at.apa.pdfwlclient.ui.main

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import timber.log.Timber

/**
 * Callback for voucher-only auth view results; only logs the result.
 */
class VoucherResultCallback : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        Timber.i("onActivityResult (activityResultForVoucherOnlyAuthView) in ${this::class.java.simpleName}/${this::class.java.superclass.simpleName} : ${result.resultCode}, ${result.data}")
    }
}
