/*
 * Gives a ViewModel store or creation extras from an owner that is resolved only when invoke runs.
 * Kinds 0, 2 and 4 return the store.
 */
package app.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelStoreSupplier(val owner: Lazy<ViewModelStoreOwner>, val kind: Int) :
    Function0<Any> {
    override fun invoke(): Any {
        when (kind) {
            0, 2, 4 -> return owner.value.viewModelStore
            else -> {
                // Every other kind returns the owner's default creation extras, or empty extras
                // when the owner has no default factory.
                val defaultOwner = owner.value as? HasDefaultViewModelProviderFactory
                if (defaultOwner != null) {
                    return defaultOwner.defaultViewModelCreationExtras
                } else {
                    return CreationExtras.Empty
                }
            }
        }
    }
}
