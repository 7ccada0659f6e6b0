/*
 * Builds objects on demand for a Dagger-style graph. Each ComponentProvider instance is fixed to
 * one (methodId, providerId) pair. Every get() call switches first on methodId, which decides how
 * owner is read, and then on providerId, which decides what to build. Dependencies come from the
 * app-wide AppComponent's providers, or from the owner component for activity, fragment and
 * context values. methodId 0 expects an ActivityComponent owner, 1 uses only the AppComponent, 2 a
 * DialogFragmentComponent, and every other value a FeedActivityComponent. A wrong owner type
 * throws ClassCastException, and an unhandled providerId throws AssertionError carrying the id.
 */
package app.di

import android.app.Activity
import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.adapters.IssueItemAdapterFactory
import app.component.DialogFragmentComponent
import app.feed.FeedActivityComponent
import app.accessibility2.IssueDetailPresenter as AccessibilityIssueDetailPresenter
import app.accessibility2.AccessibilityPresenter
import app.lambda.ActivityComponent
import app.prirolix.ReaderMenuHelper
import app.prirolix.ArticleReaderPresenter
import app.prirolix.ContentDrawer
import at.apa.pdfwlclient.util.articlereader.SynchronousJavascriptInterface
import ui.articlereader.ArticleReaderWebViewClient
import app.audio.playlist.AudioPodcastPlaylistPresenter
import app.audio.playlist.AudioPlaylistPresenter
import app.billing.BillingManager
import app.bookmarks.BookmarksActionModeCallback
import app.bookmarks.BookmarksAdapter
import app.bookmarks.BookmarksRepository
import app.common.BottomNavController
import app.common.IssueDetailPresenter
import app.common.MainScreenPresenter
import app.data2.DataManager
import app.db.dao.ContentStatements
import app.db.dao.SectionStatements
import app.db.dao.SubIssueStatements
import app.db.dao.SubIssueStatementsAlt
import app.debuginfo.DebugInfoScreenPresenter
import app.download.IssueLoader
import app.error.ErrorMessageResolver
import app.issue.open.IssueOpenController
import app.issue.open.IssueOpenHandler2 as IssueOpenManager
import app.issues.PaymentProductsPresenter
import app.livecontent.LiveContentViewModel
import app.calvitra.CalviTraPresenter
import app.calvitra.CalviTraRowAdapter
import app.mvp.BaseActivity
import ui.myissues.MyIssuesActionModeCallback
import ui.myissues.MyIssuesPresenter
import newsticker2.NewsTickerPresenter
import app.regions.RegionUploader
import app.search.SearchPresenter
import app.settings.AboLoginManager
import app.settings.AssetsHelper
import app.settings.ClientSettingsHelper
import app.settings.PreferenceStore
import app.shelf.GridShelfPresenter
import app.splash.SplashPresenter
import app.sylanex.PdfPresenter
import app.stats.StatisticsManager
import app.util.DateHelper
import app.util.DeviceHelper
import app.util.FeedbackMailer
import app.util.FileUtil
import app.util.UrlHelper
import app.util.ViewHelper
import app.video.player.VideoPresenter
import androidx.work.WorkManager
import dagger.internal.InstanceFactory
import dagger.internal.Provider

// methodId selects the owning component, providerId the binding created within it.
class ComponentProvider(
    @JvmField val component: AppComponent,
    @JvmField val owner: Any,
    val providerId: Int,
    val methodId: Int
) : Provider<Any> {
    /**
     * Each constructor branch creates a new object on every call. Its dependencies are fetched by
     * calling get() on each provider in argument order, so whether those dependencies are shared
     * depends on how the providers themselves are set up. A provider returning the wrong type
     * fails at its cast with ClassCastException.
     */
    override fun get(): Any {
        return when (methodId) {
            0 -> {
                // This is read and cast before providerId is inspected. Even id 6, which needs no
                // activity, fails with ClassCastException unless owner is an ActivityComponent
                // whose activityHolder is an InstanceFactory.
                val activityHolder = (this.owner as ActivityComponent).activityHolder as InstanceFactory<*>
                // Handled ids are 0, 1 and 3 through 6; any other value, 2 included, reaches the
                // AssertionError branch.
                when (providerId) {
                    // Takes the held activity cast to BaseActivity, plus four app-wide helpers.
                    0 -> BottomNavController(
                        activityHolder.get() as BaseActivity,
                        (this.component.preferenceStoreProvider.get() as PreferenceStore),
                        (this.component.assetsHelperProvider.get() as AssetsHelper),
                        (this.component.clientSettingsHelperProvider.get() as ClientSettingsHelper),
                        (this.component.deviceHelperProvider.get() as DeviceHelper)
                    )
                    // This is the same controller type as methodId 2 id 2 and the last branch's id
                    // 0, but here it is given the BaseActivity from the holder rather than an
                    // activityProvider.
                    1 -> IssueOpenController(
                        activityHolder.get() as BaseActivity,
                        (this.component.issueOpenManagerProvider.get() as IssueOpenManager)
                    )
                    3 -> ReaderMenuHelper(
                        activityHolder.get() as BaseActivity,
                        (this.component.viewHelperProvider.get() as ViewHelper),
                        (this.component.assetsHelperProvider.get() as AssetsHelper)
                    )
                    // Gets the held activity plus view, statistics and preference helpers from the
                    // app component.
                    4 -> ContentDrawer(
                        activityHolder.get() as BaseActivity,
                        (this.component.viewHelperProvider.get() as ViewHelper),
                        (this.component.statisticsManagerProvider.get() as StatisticsManager),
                        (this.component.preferenceStoreProvider.get() as PreferenceStore)
                    )
                    5 -> ArticleReaderWebViewClient(
                        activityHolder.get() as BaseActivity,
                        (this.component.preferenceStoreProvider.get() as PreferenceStore),
                        (this.component.statisticsManagerProvider.get() as StatisticsManager),
                        (this.component.urlHelperProvider.get() as UrlHelper)
                    )
                    // Has no dependencies and is a fresh instance per call.
                    6 -> SynchronousJavascriptInterface()
                    else -> throw AssertionError(providerId)
                }
            }
            // There is no owner cast here, so this branch works whatever owner holds, and all
            // arguments come from this.component. Ids 0 to 19 and 21 are handled, so 20 throws
            // AssertionError.
            1 -> when (providerId) {
                // This is the widest constructor in the table: twelve app-wide dependencies, each
                // get() run in the order listed.
                0 -> SplashPresenter(
                    (this.component.dataManagerProvider.get() as DataManager),
                    (this.component.preferenceStoreProvider.get() as PreferenceStore),
                    (this.component.assetsHelperProvider.get() as AssetsHelper),
                    (this.component.clientSettingsHelperProvider.get() as ClientSettingsHelper),
                    (this.component.deviceHelperProvider.get() as DeviceHelper),
                    (this.component.statisticsManagerProvider.get() as StatisticsManager),
                    (this.component.fileUtilProvider.get() as FileUtil),
                    (this.component.errorMessageResolverProvider.get() as ErrorMessageResolver),
                    (this.component.workManagerProvider.get() as WorkManager),
                    (this.component.urlHelperProvider.get() as UrlHelper),
                    (this.component.aboLoginManagerProvider.get() as AboLoginManager),
                    (this.component.feedbackMailerProvider.get() as FeedbackMailer)
                )
                1 -> MainScreenPresenter(
                    (this.component.dataManagerProvider.get() as DataManager),
                    (this.component.preferenceStoreProvider.get() as PreferenceStore),
                    (this.component.assetsHelperProvider.get() as AssetsHelper),
                    (this.component.fileUtilProvider.get() as FileUtil),
                    (this.component.aboLoginManagerProvider.get() as AboLoginManager),
                    (this.component.feedbackMailerProvider.get() as FeedbackMailer),
                    (this.component.dateHelperProvider.get() as DateHelper)
                )
                2 -> VideoPresenter(
                    (this.component.dataManagerProvider.get() as DataManager)
                )
                // Takes component.appContext as a plain field rather than through a provider,
                // followed by five provider-built helpers.
                3 -> app.auth.AuthController(
                    this.component.appContext,
                    (this.component.dataManagerProvider.get() as DataManager),
                    (this.component.aboLoginManagerProvider.get() as AboLoginManager),
                    (this.component.statisticsManagerProvider.get() as StatisticsManager),
                    (this.component.dateHelperProvider.get() as DateHelper),
                    (this.component.urlHelperProvider.get() as UrlHelper)
                )
                // Receives both SubIssueStatements and SubIssueStatementsAlt, fetched from
                // separate providers.
                4 -> SearchPresenter(
                    (this.component.dataManagerProvider.get() as DataManager),
                    (this.component.dateHelperProvider.get() as DateHelper),
                    (this.component.fileUtilProvider.get() as FileUtil),
                    (this.component.subIssueStatementsProvider.get() as SubIssueStatements),
                    (this.component.subIssueStatementsAltProvider.get() as SubIssueStatementsAlt),
                    (this.component.statisticsManagerProvider.get() as StatisticsManager)
                )
                5 -> DebugInfoScreenPresenter(
                    (this.component.dataManagerProvider.get() as DataManager)
                )
                6 -> PdfPresenter(
                    (this.component.dataManagerProvider.get() as DataManager),
                    (this.component.assetsHelperProvider.get() as AssetsHelper),
                    (this.component.preferenceStoreProvider.get() as PreferenceStore),
                    (this.component.statisticsManagerProvider.get() as StatisticsManager),
                    (this.component.fileUtilProvider.get() as FileUtil),
                    (this.component.urlHelperProvider.get() as UrlHelper)
                )
                // Id 9 is listed before 7 and 8; when matches by value, so branch order does not
                // change which branch runs.
                9 -> ArticleReaderPresenter(
                    (this.component.preferenceStoreProvider.get() as PreferenceStore),
                    (this.component.dataManagerProvider.get() as DataManager),
                    (this.component.dateHelperProvider.get() as DateHelper),
                    (this.component.fileUtilProvider.get() as FileUtil),
                    (this.component.subIssueStatementsProvider.get() as SubIssueStatements),
                    (this.component.sectionStatementsProvider.get() as SectionStatements),
                    (this.component.contentStatementsProvider.get() as ContentStatements)
                )
                // The read-aloud playlist's presenter.
                7 -> AudioPlaylistPresenter(
                    (this.component.dataManagerProvider.get() as DataManager),
                    (this.component.dateHelperProvider.get() as DateHelper),
                    (this.component.fileUtilProvider.get() as FileUtil)
                )
                // Needs only the UrlHelper.
                8 -> AudioPodcastPlaylistPresenter(
                    (this.component.urlHelperProvider.get() as UrlHelper)
                )
                // AccessibilityIssueDetailPresenter is the import alias for
                // app.accessibility2.IssueDetailPresenter, a different class from the app.common
                // IssueDetailPresenter built by id 11.
                10 -> AccessibilityIssueDetailPresenter(
                    (this.component.dataManagerProvider.get() as DataManager),
                    (this.component.dateHelperProvider.get() as DateHelper)
                )
                11 -> IssueDetailPresenter(
                    (this.component.dataManagerProvider.get() as DataManager)
                )
                12 -> NewsTickerPresenter(
                    (this.component.aboLoginManagerProvider.get() as AboLoginManager),
                    (this.component.dataManagerProvider.get() as DataManager),
                    (this.component.preferenceStoreProvider.get() as PreferenceStore),
                    (this.component.urlHelperProvider.get() as UrlHelper),
                    (this.component.clientSettingsHelperProvider.get() as ClientSettingsHelper)
                )
                13 -> CalviTraPresenter(
                    (this.component.dataManagerProvider.get() as DataManager),
                    (this.component.preferenceStoreProvider.get() as PreferenceStore)
                )
                14 -> AccessibilityPresenter(
                    (this.component.dataManagerProvider.get() as DataManager),
                    (this.component.dateHelperProvider.get() as DateHelper)
                )
                15 -> LiveContentViewModel(
                    (this.component.urlHelperProvider.get() as UrlHelper),
                    (this.component.clientSettingsHelperProvider.get() as ClientSettingsHelper)
                )
                // This is the only binding in this file that reads issueLoaderProvider.
                16 -> MyIssuesPresenter(
                    (this.component.dataManagerProvider.get() as DataManager),
                    (this.component.issueLoaderProvider.get() as IssueLoader)
                )
                17 -> BookmarksRepository(
                    (this.component.dataManagerProvider.get() as DataManager),
                    (this.component.dateHelperProvider.get() as DateHelper),
                    (this.component.preferenceStoreProvider.get() as PreferenceStore),
                    (this.component.statisticsManagerProvider.get() as StatisticsManager)
                )
                18 -> GridShelfPresenter(
                    (this.component.dataManagerProvider.get() as DataManager),
                    (this.component.preferenceStoreProvider.get() as PreferenceStore)
                )
                19 -> RegionUploader(
                    (this.component.dataManagerProvider.get() as DataManager),
                    (this.component.statisticsManagerProvider.get() as StatisticsManager)
                )
                // This is the only branch that fetches the BillingManager.
                21 -> PaymentProductsPresenter(
                    (this.component.dataManagerProvider.get() as DataManager),
                    (this.component.billingManagerProvider.get() as BillingManager),
                    (this.component.dateHelperProvider.get() as DateHelper)
                )
                else -> throw AssertionError(providerId)
            }
            // methodId 2 requires owner to be a DialogFragmentComponent.
            2 -> {
                // The owner is cast once before dispatch, so every id in this branch needs a
                // DialogFragmentComponent owner. Its fragmentHolder is used without a cast to
                // InstanceFactory, unlike in the last branch.
                val viewComponent = this.owner as DialogFragmentComponent
                val fragmentModule = viewComponent.fragmentHolder
                // Handled ids are 0 through 3; anything else throws AssertionError.
                when (providerId) {
                    // Returns an IndexedFactory over this provider with id 0 instead of a
                    // concrete object.
                    0 -> IndexedFactory(this, 0)
                    // Hands out the fragment instance itself, which must be a DialogFragment.
                    1 -> fragmentModule.get() as DialogFragment
                    // The activity comes from the owner's activityProvider, not from the fragment
                    // held by fragmentModule.
                    2 -> IssueOpenController(
                        viewComponent.activityProvider.get() as Activity,
                        (this.component.issueOpenManagerProvider.get() as IssueOpenManager)
                    )
                    // Returns the hosting activity of the held dialog; androidx requireActivity
                    // throws IllegalStateException if the fragment is not attached when this runs.
                    3 -> (fragmentModule.get() as DialogFragment).requireActivity()
                    else -> throw AssertionError(providerId)
                }
            }
            else -> {
                // Remaining methodIds require owner to be a FeedActivityComponent (the fragment
                // component).
                val fragmentComponent = this.owner as FeedActivityComponent
                // Handled ids are 0, 1 and 3 through 9; 2 or anything above 9 throws
                // AssertionError.
                when (providerId) {
                    0 -> {
                        val fragmentHolder = fragmentComponent.fragmentHolder
                        // Built from the owner's activityProvider and the app-wide open manager.
                        IssueOpenController(
                            fragmentComponent.activityProvider.get() as Activity,
                            (this.component.issueOpenManagerProvider.get() as IssueOpenManager)
                        )
                    }
                    // The fragmentHolder must be an InstanceHolder holding a Fragment, and the
                    // fragment must be attached, or requireActivity throws.
                    1 -> ((fragmentComponent.fragmentHolder as InstanceFactory<*>).get() as Fragment).requireActivity()
                    // Built with two app-wide helpers, then given the fragment component's
                    // IssueItemAdapterFactory inside apply, so the adapter is returned already
                    // holding it.
                    3 -> CalviTraRowAdapter(
                        (this.component.assetsHelperProvider.get() as AssetsHelper),
                        (this.component.viewHelperProvider.get() as ViewHelper)
                    ).apply {
                        issueItemAdapterFactory = fragmentComponent.issueItemAdapterFactoryProvider.get() as IssueItemAdapterFactory
                    }
                    // Same shape as methodId 2 id 0, but with index 1.
                    4 -> IndexedFactory(this, 1)
                    // Returns the held fragment itself, cast to Fragment.
                    5 -> (fragmentComponent.fragmentHolder as InstanceFactory<*>).get() as Fragment
                    6 -> {
                        val fragmentHolder = fragmentComponent.fragmentHolder
                        // The context comes from the owner's contextProvider, not from the held
                        // fragment as in id 7.
                        MyIssuesActionModeCallback(
                            fragmentComponent.contextProvider.get() as Context,
                            (this.component.viewHelperProvider.get() as ViewHelper)
                        )
                    }
                    // Works like id 1 but returns the context; requireContext throws
                    // IllegalStateException when the fragment is not attached.
                    7 -> ((fragmentComponent.fragmentHolder as InstanceFactory<*>).get() as Fragment).requireContext()
                    8 -> {
                        val fragmentHolder = fragmentComponent.fragmentHolder
                        // Each call gets a new empty ArrayList, so every adapter starts with its
                        // own list rather than one shared between instances.
                        BookmarksAdapter().apply {
                            items = ArrayList()
                        }
                    }
                    9 -> {
                        val fragmentHolder = fragmentComponent.fragmentHolder
                        // Same inputs as id 6: the owner's context and the app-wide ViewHelper.
                        BookmarksActionModeCallback(
                            fragmentComponent.contextProvider.get() as Context,
                            (this.component.viewHelperProvider.get() as ViewHelper)
                        )
                    }
                    else -> throw AssertionError(providerId)
                }
            }
        }
    }

}
