/*
 * Per-activity dependency graph for the feed screen and the onboarding pages. Ten
 * ComponentProviders, each given an id and this component, are wrapped in memoizing Dagger
 * providers, and six of them are exposed under the names their readers use. The inject methods
 * fill a fragment's fields directly, mostly from the app component's providers. They construct
 * presenters, adapters and helpers anew on each call, except the VoucherViewModel, which the
 * ViewModelProvider reuses. Call them once the fragment is attached, since two of them read
 * requireContext and one binds a ViewModel to the fragment's store.
 */
package app.feed

import app.di.ActivityComponentHolder
import app.di.AppComponent
import app.di.ComponentProvider
import app.issues.LoginPresenter
import app.regions.RegionUploader
import app.ui.AboCodeItemAdapter
import app.ui.VoucherViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import at.apa.pdfwlclient.cookie.CookieStore
import at.apa.pdfwlclient.ui.onboarding.abocode.OnboardingAboCodeFragment
import at.apa.pdfwlclient.ui.onboarding.login.OnboardingLoginFragment
import at.apa.pdfwlclient.ui.onboarding.regions.OnboardingRegionsFragment
import at.apa.pdfwlclient.ui.onboarding.version.OnboardingVersionFragment
import at.apa.pdfwlclient.ui.onboarding.version.OnboardingVersionPresenter
import at.apa.pdfwlclient.util.IssueStorage
import dagger.internal.DoubleCheck
import dagger.internal.Provider
import dagger.internal.SingleCheck

class FeedActivityComponent(
        val appComponent: AppComponent,
        val componentHolder: ActivityComponentHolder,
        @JvmField val fragmentHolder: Provider<*>
) {
    // Each provider is created with its id; all of them are of kind 3
    val provider1: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 1, 3))
    /**
     * DoubleCheck creates nothing at this point: the wrapped ComponentProvider is asked for its
     * value only on the first get(), and that result is returned on every later call. Declaration
     * order and passing the still-constructing this therefore do not build anything here.
     */
    val provider0: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 0, 3))
    val provider2: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 2, 3))
    val provider5: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 5, 3))
    /**
     * SingleCheck also memoizes, but unlike DoubleCheck it may build more than one instance when
     * first called from several threads at once.
     */
    val provider4: Provider<Any> = SingleCheck.provider(ComponentProvider(appComponent, this, 4, 3))
    val provider3: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 3, 3))
    val provider7: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 7, 3))
    val provider6: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 6, 3))
    val provider8: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 8, 3))
    val provider9: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 9, 3))

    // The providers under the names their readers use (ComponentProvider's fragment branch ids).
    val issueOpenControllerProvider: Provider<Any> get() = provider0
    /**
     * Each getter returns the same wrapper object every time, so all readers of a name share its
     * one memoized value.
     */
    val activityProvider: Provider<Any> get() = provider1
    val issueItemAdapterFactoryProvider: Provider<Any> get() = provider4
    val contextProvider: Provider<Any> get() = provider7
    val bookmarksAdapterProvider: Provider<Any> get() = provider8
    val actionModeCallbackProvider: Provider<Any> get() = provider9

    // The members injection of the onboarding's pages (their onCreate calls these), as Dagger's
    // members injectors of this component would do it: each @Inject field of the page.
    fun inject(fragment: OnboardingVersionFragment) {
        // Both objects are new on every call, and requireContext throws IllegalStateException
        // unless the fragment is attached.
        fragment.presenter = OnboardingVersionPresenter(appComponent.assetsHelperProvider.get())
        fragment.drawableLoader = IssueStorage(fragment.requireContext())
    }

    fun injectLogin(fragment: OnboardingLoginFragment) {
        // Each get() is a separate call. Whether sessionStore and the presenter's login manager
        // are the same object depends on that provider's scope.
        fragment.sessionStore = appComponent.aboLoginManagerProvider.get()
        fragment.apiService = appComponent.apiServiceProvider.get()
        fragment.presenter = LoginPresenter(
            appComponent.dataManagerProvider.get(),
            appComponent.dateHelperProvider.get(),
            appComponent.aboLoginManagerProvider.get(),
            appComponent.assetsHelperProvider.get(),
        )
        fragment.appPreferences = appComponent.preferenceStoreProvider.get()
        fragment.connectivityChecker = appComponent.viewHelperProvider.get()
        fragment.localDataSource = appComponent.clientSettingsHelperProvider.get()
        fragment.htmlProcessor = appComponent.urlHelperProvider.get()
    }

    fun injectRegions(fragment: OnboardingRegionsFragment) {
        // The uploader comes from the activity-level holder rather than appComponent, and the cast
        // throws ClassCastException if provider19 yields another type.
        fragment.presenter = componentHolder.provider19.get() as RegionUploader
        fragment.apiService = appComponent.apiServiceProvider.get()
        fragment.connectivityChecker = appComponent.viewHelperProvider.get()
        fragment.analyticsTracker = appComponent.statisticsManagerProvider.get()
    }

    fun injectAboCode(fragment: OnboardingAboCodeFragment) {
        // Keyed by the fragment, ViewModelProvider returns the VoucherViewModel already in that
        // fragment's store. The initializer runs only when none exists yet, so the same instance
        // survives configuration changes.
        fragment.presenter = ViewModelProvider(fragment, viewModelFactory {
            initializer { VoucherViewModel(appComponent.dataManagerProvider.get(), appComponent.statisticsManagerProvider.get()) }
        })[VoucherViewModel::class.java]
        // A fresh CookieStore per call. The preference store is fetched again below for
        // appPreferences.
        fragment.navigator = CookieStore(appComponent.preferenceStoreProvider.get())
        fragment.sessionStore = appComponent.aboLoginManagerProvider.get()
        fragment.apiService = appComponent.apiServiceProvider.get()
        fragment.appPreferences = appComponent.preferenceStoreProvider.get()
        fragment.connectivityChecker = appComponent.viewHelperProvider.get()
        // requireContext needs an attached fragment, like the version page's injection.
        fragment.adapter = AboCodeItemAdapter(fragment.requireContext(), appComponent.dateHelperProvider.get())
    }
}
