package app.di

import android.app.Application
import app.db.roomDaoProvider
import app.error.ErrorMessageResolver
import app.imagecache.ApiServiceFactory
import app.statistics.MpsAnalyticsTracker
import app.util.DateHelper
import app.network.NetworkHelper
import app.privacy.PrivacyManager
import app.settings.AssetsHelper
import app.settings.ClientSettingsHelper
import app.settings.PreferenceStore
import app.util.DeviceHelper
import app.util.FileUtil
import app.util.ViewHelper

/**
 * The switching provider of AppComponent: get() builds the binding its id stands for, taking the
 * binding's dependencies from the component's other providers. AppComponent wraps each one in
 * DoubleCheck or SingleCheck, so every binding is built once (the app-wide singletons).
 */
class SwitchingProvider(
    val component: AppComponent,
    val id: Int,
    val methodId: Int
) : dagger.internal.Provider<Any> {

    private val application: Application
        get() = component.appContext as Application

    override fun get(): Any = when (id) {
        0 -> PreferenceStore(application)
        1 -> AssetsHelper(application)
        2 -> DeviceHelper()
        3 -> component.sourceContext.provideWorkManager(component.appContext)
        4 -> PrivacyManager(component.preferenceStoreProvider.get())
        5 -> ViewHelper(application)
        25 -> NetworkHelper(application, component.assetsHelperProvider.get())
        6 -> FileUtil(application)
        7 -> ClientSettingsHelper(application)
        8 -> roomDaoProvider(application)
        9 -> DateHelper(application, component.preferenceStoreProvider.get(), component.roomDaoProviderProvider.get())
        10 -> ErrorMessageResolver(application, component.dateHelperProvider.get())
        12 -> ApiServiceFactory().createService(application, component.assetsHelperProvider.get(), component.preferenceStoreProvider.get())
        13 -> component.nativeAuthPresenter.provideOAuth2TokenApiService(component.assetsHelperProvider.get())
        21 -> MpsAnalyticsTracker(application, component.assetsHelperProvider.get(), component.preferenceStoreProvider.get(), component.workManagerProvider.get())
        else -> throw AssertionError(id)
    }
}
