/*
 * Extends the app component with a ViewModelProvider.Factory whose single initializer builds
 * ArticleTilesViewModel from the application context and seven providers. Each provider's get runs
 * only when the model is created.
 */
package app.articles

import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.di.AppComponent

/**
 * The factory of the article tiles' @HiltViewModel (no Hilt code is generated; the activity's members
 * come from ActivityComponent.inject, as app/ui/ActivityInjector's kind 1 names them).
 */
fun AppComponent.articleTilesViewModelFactory() = viewModelFactory {
    initializer {
        ArticleTilesViewModel(
            appContext,
            fileUtilProvider.get(),
            dataManagerProvider.get(),
            preferenceStoreProvider.get(),
            clientSettingsHelperProvider.get(),
            issueLoaderProvider.get(),
            dateHelperProvider.get(),
            urlHelperProvider.get(),
        )
    }
}
