package app.lambda

import app.di.ActivityComponentHolder
import app.di.AppComponent
import app.di.ComponentProvider
import app.mvp.BaseActivity
import app.common.BottomNavController
import app.common.MainScreenPresenter
import app.splash.SplashPresenter
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.splash.SplashActivity
import dagger.internal.DoubleCheck
import dagger.internal.Provider

/**
 * The activity component of the legacy "ConfigPersistentComponent -> ActivityComponent" graph.
 * BaseActivity builds one on every onCreate from the app component, its config-persistent
 * component (ActivityComponentHolder: the presenters, kept across configuration changes) and the
 * activity itself (activityHolder). The providers hand out the activity-scoped bindings
 * (ComponentProvider with methodId 0, one instance per activity); inject fills an activity's
 * injected fields.
 */
class ActivityComponent(
    @JvmField val appComponent: AppComponent,
    @JvmField val persistentComponent: ActivityComponentHolder,
    @JvmField val activityHolder: Provider<BaseActivity>
) {
    @JvmField val bottomNavControllerProvider: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 0, 0))
    @JvmField val issueOpenControllerProvider: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 1, 0))
    @JvmField val baseWidgetViewProvider: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 2, 0))
    @JvmField val readerMenuHelperProvider: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 3, 0))
    @JvmField val contentDrawerProvider: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 4, 0))
    @JvmField val articleReaderWebViewClientProvider: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 5, 0))
    @JvmField val javascriptInterfaceProvider: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 6, 0))

    /**
     * The fields every BaseActivity has injected; the inject of a subclass calls this first, as a
     * members injector injects the supertype's fields before its own.
     */
    fun inject(activity: BaseActivity) {
        activity.dateUtil = appComponent.dateHelperProvider.get()
        activity.loginHelper = appComponent.aboLoginManagerProvider.get()
        activity.viewUtil = appComponent.viewHelperProvider.get()
        activity.authViewManager = appComponent.authFlowManagerProvider.get()
    }

    fun inject(activity: SplashActivity) {
        inject(activity as BaseActivity)
        activity.mSplashPresenter = persistentComponent.provider0.get() as SplashPresenter
        activity.mPreferencesHelper = appComponent.preferenceStoreProvider.get()
        activity.statsManager = appComponent.statisticsManagerProvider.get()
        activity.privacyManager = appComponent.privacyManagerProvider.get()
    }

    fun inject(activity: MainActivity) {
        inject(activity as BaseActivity)
        activity.mainPresenter = persistentComponent.provider1.get() as MainScreenPresenter
        activity.assetsHelper = appComponent.assetsHelperProvider.get()
        activity.urlHelper = appComponent.urlHelperProvider.get()
        activity.fileUtil = appComponent.fileUtilProvider.get()
        activity.deviceHelper = appComponent.deviceHelperProvider.get()
        activity.clientSettingsHelper = appComponent.clientSettingsHelperProvider.get()
        activity.mainNavigation = bottomNavControllerProvider.get() as BottomNavController
    }

    fun inject(activity: NativeAuthActivity) {
        inject(activity as BaseActivity)
        activity.clientSettingsHelper = appComponent.clientSettingsHelperProvider.get()
        activity.dataManager = appComponent.dataManagerProvider.get()
    }
}
