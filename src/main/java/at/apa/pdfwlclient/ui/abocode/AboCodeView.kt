/*
 * Declares the three results a voucher screen receives. As a LifecycleOwner, the screen also
 * exposes its lifecycle to whatever delivers them.
 */
package at.apa.pdfwlclient.ui.abocode

import androidx.lifecycle.LifecycleOwner
import app.model.api.Voucher

/**
 * A voucher page that takes VoucherViewModel's events as callbacks (VoucherViewModel.attachView), for
 * as long as it lives: the device's vouchers, the code of a redeemed voucher, the message of a
 * refused code.
 */
interface AboCodeView : LifecycleOwner {
    fun onVouchersLoaded(vouchers: List<Voucher>)

    fun onAboCodeAccepted(voucher: String)

    fun onAboCodeError(message: String)
}
