package app.issues

import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity

// type: 0 = view model factory, 1 = view model store, otherwise creation extras
class ActivityViewModelProvider(private val activity: NativeAuthActivity, private val type: Int) : Function0<Any> {
    /**
     * Any type other than 0 or 1 returns the creation extras.
     */
    override fun invoke(): Any = when (type) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}
