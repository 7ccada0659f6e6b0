/*
 * Lazily gives an AboCodeActivity's default ViewModel factory (kind 0), its store (kind 1) or its
 * default creation extras (any other kind).
 */
package app.ui

import at.apa.pdfwlclient.ui.abocode.AboCodeActivity

class ActivityViewModelSupplier(val activity: AboCodeActivity, val kind: Int) :
    Function0<Any> {
    override fun invoke(): Any {
        return when (kind) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
