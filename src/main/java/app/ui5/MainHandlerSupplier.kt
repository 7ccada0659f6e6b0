/*
 * Supplies a main-looper Handler. Each invoke builds a new Handler, and INSTANCE is one shared
 * supplier.
 */
package app.ui5

import android.os.Handler
import android.os.Looper

class MainHandlerSupplier : () -> Handler {
    override fun invoke(): Handler = Handler(Looper.getMainLooper())

    companion object {
        @JvmField
        val INSTANCE: MainHandlerSupplier =
            MainHandlerSupplier()
    }
}
