/*
 * Gives ArticleTilesActivity a reified lazy ViewModel delegate that resolves the model on first
 * access from the activity's own store, default factory and default creation extras.
 */
package app.articles

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import at.apa.pdfwlclient.ui.articletiles.ArticleTilesActivity

inline fun <reified VM: ViewModel> ArticleTilesActivity.activityViewModel(): Lazy<VM> {
    return ViewModelLazy(
        viewModelClass = VM::class,
        storeProducer = { this.viewModelStore },
        factoryProducer = { this.defaultViewModelProviderFactory },
        extrasProducer = {
            this.defaultViewModelCreationExtras
        }
    )
}
