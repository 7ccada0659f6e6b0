/*
 * Fills the injected fields of each activity type from three sources: objects of the application
 * component, presenters of the config-persistent holder, and seven activity-scoped objects this
 * component creates on first use. Every inject overload first calls the BaseActivity overload, so
 * the shared fields are set before the subclass's own. It then reads its providers in a fixed
 * order and casts the Any-typed ones to the field's type. Objects built on the spot, such as
 * CrashlyticsKeys and ImageLoader, are new on every call, while the DoubleCheck-wrapped fields
 * give one instance per component, and so per activity.
 */
package app.lambda

import app.di.ActivityComponentHolder
import app.di.AppComponent
import app.di.ComponentProvider
import app.mvp.BaseActivity
import app.common.BottomNavController
import app.common.MainScreenPresenter
import app.prirolix.ArticleReaderPresenter
import app.prirolix.ContentDrawer
import app.prirolix.ReaderMenuHelper
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.articletiles.ArticleTilesActivity
import at.apa.pdfwlclient.util.articlereader.SynchronousJavascriptInterface
import ui.articlereader.ArticleReaderWebViewClient
import app.util.CrashlyticsKeys
import app.splash.SplashPresenter
import app.sylanex.PdfPresenter
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import app.audio.playlist.AudioPodcastPlaylistPresenter
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity
import app.audio.playlist.AudioPlaylistPresenter
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity
import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity
import app.auth.AuthController
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.onboarding.OnboardingActivity
import at.apa.pdfwlclient.ui.splash.SplashActivity
import at.apa.pdfwlclient.ui.popover.EPaperPopoverActivity
import at.apa.pdfwlclient.util.ImageLoader
import at.apa.pdfwlclient.util.dev.AuthenticationDebugActivity
import at.apa.pdfwlclient.util.dev.ClientSettingsTestActivity
import at.apa.pdfwlclient.util.dev.NotificationTestActivity
import at.apa.pdfwlclient.util.dev.TestImageCacheActivity
import at.apa.pdfwlclient.util.dev.TestRestApiActivity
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
    /**
     * DoubleCheck.provider memoizes the wrapped provider: the first get builds the object through
     * ComponentProvider, and every later get on this component returns that same object,
     * thread-safely. The seven fields differ only in the third ComponentProvider argument, 0 to 6.
     * Nothing is built until a get is made, so an activity that never reads a field never creates
     * its object.
     */
    @JvmField val bottomNavControllerProvider: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 0, 0))
    @JvmField val issueOpenControllerProvider: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 1, 0))
    @JvmField val baseWidgetViewProvider: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 2, 0))
    @JvmField val readerMenuHelperProvider: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 3, 0))
    @JvmField val contentDrawerProvider: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 4, 0))
    /**
     * The web view client and JavaScript interface are read only by the ArticleReaderActivity
     * overload, which also takes the menu helper and content drawer above.
     */
    @JvmField val articleReaderWebViewClientProvider: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 5, 0))
    @JvmField val javascriptInterfaceProvider: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 6, 0))

    /**
     * The fields every BaseActivity has injected; the inject of a subclass calls this first, as a
     * members injector injects the supertype's fields before its own.
     */
    fun inject(activity: BaseActivity) {
        // All four base fields come straight from app component providers and depend on nothing in
        // the subclass, which is why every overload can set them first.
        activity.dateUtil = appComponent.dateHelperProvider.get()
        activity.loginHelper = appComponent.aboLoginManagerProvider.get()
        activity.viewUtil = appComponent.viewHelperProvider.get()
        activity.authViewManager = appComponent.authFlowManagerProvider.get()
    }

    fun inject(activity: SplashActivity) {
        // The cast picks the BaseActivity overload at compile time; without it the call would
        // resolve to this same overload again and recurse until the stack overflows. Every
        // overload below relies on the same cast.
        inject(activity as BaseActivity)
        // The holder's providers are typed Any, so reading the wrong slot fails here with a
        // ClassCastException. The slots in use are provider0 for splash, 1 main, 3 web auth, 6 PDF
        // reader, 7 TTS playlist, 8 podcast playlist and 9 article reader.
        activity.mSplashPresenter = persistentComponent.provider0.get() as SplashPresenter
        activity.mPreferencesHelper = appComponent.preferenceStoreProvider.get()
        activity.statsManager = appComponent.statisticsManagerProvider.get()
        activity.privacyManager = appComponent.privacyManagerProvider.get()
        // Built here instead of taken from a provider, so each activity that has this field gets
        // its own CrashlyticsKeys; the application and five app component objects are passed in.
        activity.firebaseUtil = CrashlyticsKeys(
            activity.application,
            appComponent.dataManagerProvider.get(),
            appComponent.deviceHelperProvider.get(),
            appComponent.preferenceStoreProvider.get(),
            appComponent.assetsHelperProvider.get(),
            appComponent.aboLoginManagerProvider.get()
        )
        activity.mBookmarkSyncHelper = appComponent.bookmarkSyncProvider.get()
    }

    fun inject(activity: MainActivity) {
        inject(activity as BaseActivity)
        // MainActivity is the only reader of slot provider1 and of the bottom navigation
        // controller below.
        activity.mainPresenter = persistentComponent.provider1.get() as MainScreenPresenter
        activity.assetsHelper = appComponent.assetsHelperProvider.get()
        activity.urlHelper = appComponent.urlHelperProvider.get()
        activity.fileUtil = appComponent.fileUtilProvider.get()
        activity.deviceHelper = appComponent.deviceHelperProvider.get()
        activity.clientSettingsHelper = appComponent.clientSettingsHelperProvider.get()
        // The cast from Any to BottomNavController happens while injecting, so a provider yielding
        // another type fails here rather than on first use of the field.
        activity.mainNavigation = bottomNavControllerProvider.get() as BottomNavController
    }

    /**
     * The PDF reader takes more app component objects than any other overload but none of this
     * component's own providers; its presenter comes from provider6.
     */
    fun inject(activity: PDFReaderActivity) {
        inject(activity as BaseActivity)
        activity.pdfReaderPresenter = persistentComponent.provider6.get() as PdfPresenter
        activity.fileHelper = appComponent.fileUtilProvider.get()
        activity.deviceHelper = appComponent.deviceHelperProvider.get()
        activity.preferencesHelper = appComponent.preferenceStoreProvider.get()
        activity.assetsHelper = appComponent.assetsHelperProvider.get()
        activity.issueLoader = appComponent.issueLoaderProvider.get()
        activity.dataManager = appComponent.dataManagerProvider.get()
        activity.statsManager = appComponent.statisticsManagerProvider.get()
        activity.urlHelper = appComponent.urlHelperProvider.get()
        // A separate CrashlyticsKeys from the one a splash activity received, built from the same
        // five providers.
        activity.firebaseUtil = CrashlyticsKeys(
            activity.application,
            appComponent.dataManagerProvider.get(),
            appComponent.deviceHelperProvider.get(),
            appComponent.preferenceStoreProvider.get(),
            appComponent.assetsHelperProvider.get(),
            appComponent.aboLoginManagerProvider.get()
        )
        activity.clientSettingsHelper = appComponent.clientSettingsHelperProvider.get()
        activity.privacyManager = appComponent.privacyManagerProvider.get()
    }

    /**
     * The only overload that takes objects from four of this component's own providers; its other
     * fields come from the app component and slot provider9.
     */
    fun inject(activity: ArticleReaderActivity) {
        inject(activity as BaseActivity)
        activity.articleReaderPresenter = persistentComponent.provider9.get() as ArticleReaderPresenter
        activity.assetsHelper = appComponent.assetsHelperProvider.get()
        activity.statsManager = appComponent.statisticsManagerProvider.get()
        // These four come from this component's memoized providers, so they are rebuilt with every
        // new component, unlike the presenter read from the holder.
        activity.popupWindowMenu = readerMenuHelperProvider.get() as ReaderMenuHelper
        activity.contentDrawerMenu = contentDrawerProvider.get() as ContentDrawer
        activity.preferencesHelper = appComponent.preferenceStoreProvider.get()
        activity.deviceHelper = appComponent.deviceHelperProvider.get()
        activity.fileUtil = appComponent.fileUtilProvider.get()
        activity.articleReaderWebViewClient = articleReaderWebViewClientProvider.get() as ArticleReaderWebViewClient
        activity.synchronousJavascriptInterface = javascriptInterfaceProvider.get() as SynchronousJavascriptInterface
        activity.featureFlags = appComponent.issueLoaderProvider.get()
        activity.firebaseUtil = CrashlyticsKeys(
            activity.application,
            appComponent.dataManagerProvider.get(),
            appComponent.deviceHelperProvider.get(),
            appComponent.preferenceStoreProvider.get(),
            appComponent.assetsHelperProvider.get(),
            appComponent.aboLoginManagerProvider.get()
        )
        activity.urlHelper = appComponent.urlHelperProvider.get()
        activity.privacyManager = appComponent.privacyManagerProvider.get()
    }

    /**
     * The podcast playlist reads provider8; the TTS playlist below reads provider7. Both also
     * receive both audio controllers.
     */
    fun inject(activity: AudioPodcastPlaylistActivity) {
        inject(activity as BaseActivity)
        activity.audioPodcastPlaylistPresenter = persistentComponent.provider8.get() as AudioPodcastPlaylistPresenter
        activity.dateHelper = appComponent.dateHelperProvider.get()
        activity.mDeviceHelper = appComponent.deviceHelperProvider.get()
        activity.statsManager = appComponent.statisticsManagerProvider.get()
        activity.audioPlayer = appComponent.audioPlayerControllerProvider.get()
        activity.ttsAudioController = appComponent.ttsAudioControllerProvider.get()
    }

    fun inject(activity: AudioTTSPlaylistActivity) {
        inject(activity as BaseActivity)
        activity.audioTTSPlaylistPresenter = persistentComponent.provider7.get() as AudioPlaylistPresenter
        activity.ttsPlayer = appComponent.ttsAudioControllerProvider.get()
        activity.audioPlayer = appComponent.audioPlayerControllerProvider.get()
        activity.mViewUtil = appComponent.viewHelperProvider.get()
        activity.statsManager = appComponent.statisticsManagerProvider.get()
        activity.mDeviceHelper = appComponent.deviceHelperProvider.get()
        activity.mDateUtil = appComponent.dateHelperProvider.get()
    }

    /**
     * Screens from here on take no presenter from the holder, except AuthActivity at the end.
     */
    fun inject(activity: ArticleTilesActivity) {
        inject(activity as BaseActivity)
        activity.statsManager = appComponent.statisticsManagerProvider.get()
        activity.urlHelper = appComponent.urlHelperProvider.get()
        activity.shareHelper = appComponent.privacyManagerProvider.get()
    }

    fun inject(activity: NativeAuthActivity) {
        inject(activity as BaseActivity)
        activity.clientSettingsHelper = appComponent.clientSettingsHelperProvider.get()
        activity.dataManager = appComponent.dataManagerProvider.get()
    }

    /**
     * The debug and test screens below take app component objects only, plus a new ImageLoader for
     * the image cache test.
     */
    fun inject(activity: AuthenticationDebugActivity) {
        inject(activity as BaseActivity)
        activity.preferencesHelper = appComponent.preferenceStoreProvider.get()
    }

    fun inject(activity: NotificationTestActivity) {
        inject(activity as BaseActivity)
        activity.mNotificationUtil = appComponent.pushNotifierProvider.get()
        activity.mWorkManager = appComponent.workManagerProvider.get()
    }

    fun inject(activity: ClientSettingsTestActivity) {
        inject(activity as BaseActivity)
        activity.clientSettingsHelper = appComponent.clientSettingsHelperProvider.get()
    }

    fun inject(activity: TestRestApiActivity) {
        inject(activity as BaseActivity)
        activity.apiService = appComponent.apiServiceProvider.get()
        activity.deviceHelper = appComponent.deviceHelperProvider.get()
        activity.tokenStore = appComponent.preferenceStoreProvider.get()
        activity.errorMapper = appComponent.errorMessageResolverProvider.get()
    }

    fun inject(activity: TestImageCacheActivity) {
        inject(activity as BaseActivity)
        // A new ImageLoader for each injected activity, not one from the app component.
        activity.imageLoader = ImageLoader()
    }

    fun inject(activity: EPaperPopoverActivity) {
        inject(activity as BaseActivity)
        activity.analytics = appComponent.statisticsManagerProvider.get()
        activity.fileStorage = appComponent.fileUtilProvider.get()
    }

    /**
     * Onboarding takes seven app component objects and nothing from the holder or this component's
     * providers.
     */
    fun inject(activity: OnboardingActivity) {
        inject(activity as BaseActivity)
        activity.localSettings = appComponent.clientSettingsHelperProvider.get()
        activity.session = appComponent.aboLoginManagerProvider.get()
        activity.deviceRepository = appComponent.dataManagerProvider.get()
        activity.displayUtils = appComponent.viewHelperProvider.get()
        activity.analytics = appComponent.statisticsManagerProvider.get()
        activity.appPreferences = appComponent.preferenceStoreProvider.get()
        activity.timeUtils = appComponent.dateHelperProvider.get()
    }

    fun inject(activity: AuthActivity) {
        inject(activity as BaseActivity)
        // Read from slot provider3 and cast to AuthController, so the object in this field lives
        // in the config-persistent holder with the presenters rather than in this component.
        activity.mAuthDialogWebViewClient = persistentComponent.provider3.get() as AuthController
        activity.mBillingManager = appComponent.billingManagerProvider.get()
        activity.mUrlHelper = appComponent.urlHelperProvider.get()
        activity.statsManager = appComponent.statisticsManagerProvider.get()
        activity.assetsHelper = appComponent.assetsHelperProvider.get()
    }
}
