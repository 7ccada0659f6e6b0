/*
 * Serves as the shared base for the main screens, turning deep links, pushes, URL actions and
 * issue taps into issue, shelf, voucher or news openings through the presenter or the issue
 * repository. The presenter is attached in onViewCreated and detached in onDestroyView, and it
 * answers through the overridden view callbacks: issue bottom sheet, sub-issue dialog, error
 * snackbar and offline sheet. When an issue cannot be opened, the auth view opening is built by
 * createDeferredCall. If an OAuth2 logout is running, that opening is parked in savedOutviewCall
 * until onOAuthLogoutFinished. Auth view results go back through issueOpeningResultLauncher to the
 * ArticleConfig handler.
 */
package at.apa.pdfwlclient.ui.main

import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.Deeplink
import at.apa.pdfwlclient.data.model.Push
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.remote.RetrofitException
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.dialog.offline.OfflineInfoBottomSheetFragment
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceBottomSheetFragment
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceType
import at.apa.pdfwlclient.ui.issuebottomsheet.IssueBottomSheetFragment
import at.apa.pdfwlclient.ui.main.submutationsdialog.SubmutationsDialog
import at.apa.pdfwlclient.whitelabel.R
import auth.AuthViewManager
import event.AppEvent
import issueopen.ArticleConfig
import issueopen.AuthState
import issueopen.IssueRepository
import issueopen.IssueRequest
import java.net.UnknownHostException
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber
import mainpresenter.MainBaseFragmentPresenter
import mainpresenter.MainBaseFragmentView
import preferences.PreferencesHelper
import stats.StatsEventData
import stats.StatsManager
import stats.StatsNewsEvent
import stats.StatsShelfEvent
import stats.StatsVoucherEvent
import util.DateUtil
import util.logDebug
import util.logEvent
import util.makeDialogSnackbar
import util.makeSnackbar

/**
 * Subclasses must supply screenName. They may override onBottomNavigationTabClicked,
 * onMaintenanceHidden, showMaintenanceDialog and openIssueWithParameters.
 */
abstract class MainBaseFragment : BaseFragment(), MainBaseFragmentView {


    /**
     * It is only usable between attachView in onViewCreated and detachView in onDestroyView,
     * except that onIssueClick re-attaches it on demand.
     */
    @Inject
    lateinit var mainBaseFragmentPresenter: MainBaseFragmentPresenter

    /**
     * openIssueById takes a callback for the case where the issue cannot be opened. That callback
     * receives the full issue, the auth state and whether the user was logged out automatically.
     */
    @Inject
    lateinit var issueOpenManager: IssueRepository

    @Inject
    lateinit var preferencesHelper: PreferencesHelper

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var authViewManager: AuthViewManager

    @Inject
    lateinit var dateUtil: DateUtil

    /**
     * It is passed to every openIssueById call, and it also receives every result from
     * issueOpeningResultLauncher.
     */
    @Inject
    lateinit var issueOpenActivityHandler: ArticleConfig

    /**
     * It is created on first need and then reused, so repeated maintenance events show the same
     * sheet instance, which is dismissed when maintenance ends.
     */
    private var userGuidanceBottomSheet: UserGuidanceBottomSheetFragment? = null

    /**
     * This pending auth view opening is overwritten on every failed issue opening, so only the
     * newest one survives. It is cleared after onOAuthLogoutFinished runs it and in onDestroyView.
     */
    private var savedOutviewCall: Runnable? = null
    /**
     * AndroidX requires launchers to be registered before the fragment is created, which is why
     * both launchers are property initializers and not created at the moment of use.
     */
    private  val issueOpeningResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), object : ActivityResultCallback<ActivityResult> {
        override fun onActivityResult(result: ActivityResult) {
            Timber.i("onActivityResult (activityResultForIssueOpening) in ${this::class.java.simpleName}/${this::class.java.superclass.simpleName} : ${result.resultCode}, ${result.data}")

            // Launched in lifecycleScope, so handling is cancelled if the fragment's lifecycle is
            // destroyed first.
            lifecycleScope.launch {
                issueOpenActivityHandler.handleActivityResult(result)
            }
        }
    })


    /**
     * Used only for the voucher deep link, and its results are logged but not acted on.
     */
    private  val voucherOnlyResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), VoucherResultCallback())

    /**
     * If an OAuth2 logout is still in progress, returns a call that runs [debugExtra] later;
     * otherwise runs [debugExtra] right away and returns null.
     */
    private fun createDeferredCall(
        logoutInProgress: Boolean,
        debugExtra: () -> Unit
    ): Runnable? {
        // Example: with logoutInProgress=false, debugExtra runs immediately and null is returned,
        // so savedOutviewCall is cleared. With true, nothing runs yet and the wrapper is returned.
        var deferredAsyncCall: Runnable?
        if (logoutInProgress) {
            // Run later from onOAuthLogoutFinished()
            deferredAsyncCall = Runnable {
                Timber.d("handleInvalidAboException(): There is still an ongoing OAuth2 session logout. Waiting until onActivityResult is called.")
                debugExtra()
            }
        } else {
            // If there is no OAuth2 logout in progress, then call without any waiting
            debugExtra()
            deferredAsyncCall = null
        }
        return deferredAsyncCall
    }

    /**
     * Checks if there is an OAuth2 browser session logout in progress
     */
    private fun checkOngoingOAuth2Logout(): Boolean {
        // requireActivity throws if the fragment is detached. Hosts that are not a BaseActivity
        // are always treated as having no logout in progress.
        val activity = requireActivity()
        if (activity is BaseActivity && activity.isLogoutInProgress) {
            return true
        }
        return false
    }


    /**
     * Opens the issue; if it cannot be opened with the current subscription, the auth view is opened,
     * deferred while an OAuth2 logout is still in progress.
     */
    private fun openIssueOrIgnore(issue: IssueResponse) {
        // It uses a default IssueRequest and passes shelfKey=null to the auth view, unlike
        // openIssueWithParameters.
        lifecycleScope.launch {
            issueOpenManager.openIssueById(
                issue.issueId,
                IssueRequest(),
                issueOpenActivityHandler,
                { fullIssue, myAuthState, isAutomaticOAuth2Logout ->
                    Timber.d("handleInvalidAboException in MainBaseFragment with issueId=${fullIssue.issueId}")
                    // The logout check runs when the repository invokes the callback, not when the
                    // issue was tapped.
                    val deferredAsyncCall = createDeferredCall(
                            checkOngoingOAuth2Logout()){
                        // After an automatic OAuth2 logout, a new AuthState keeps the subscription
                        // and authentication flags but adds the automatic-logout message.
                        // Otherwise the received auth state is passed on unchanged.
                        authViewManager.openAuthView(this@MainBaseFragment, issueOpeningResultLauncher,
                                screenName,
                                issueId = fullIssue.issueId,
                                mutation = fullIssue.mutation.name,
                                mutationShortCut = fullIssue.mutation.shortcut,
                                shelfKey = null,
                                issueDate = dateUtil.formatIssueDate(fullIssue.issueDate),
                                firstPageUrl = fullIssue.firstPageThumbUrl,
                                authState = if (isAutomaticOAuth2Logout) AuthState(myAuthState.hasSubscription, myAuthState.isAuthenticated, requireActivity().getString(R.string.message_automatic_oauth2_logout)) else myAuthState)
                    }

                    // Stored to be run by onOAuthLogoutFinished()
                    savedOutviewCall = deferredAsyncCall
                })
        }
    }



    override fun onEventReceived(event: AppEvent) {}


    /**
     * The sheet is shown while maintenance is active and the fragment is visible. It is dismissed
     * and the hook called only when maintenance ended, the fragment is visible, isShown is set and
     * the device is connected. Every other combination only reaches super.
     */
    override fun onMaintenanceEvent(active: Boolean, isShown: Boolean) {
        super.onMaintenanceEvent(active, isShown)
        if (active && isFragmentShown) {
            Timber.d("Maintenance -> onMaintenanceEvent active and isShown $debugName")
            showMaintenanceDialog()
        } else if (!active && isFragmentShown && isShown && isConnected) {
            onMaintenanceHidden()
            userGuidanceBottomSheet?.dismiss()
        }
    }

    override fun onShowFragment() {
        super.onShowFragment()
        // It runs on every show, but it displays nothing unless a maintenance message is stored.
        showMaintenanceDialog()
    }
    /**
     * It is passed to the auth view and to the offline and maintenance sheets.
     */
    protected abstract val screenName: String

    open fun onBottomNavigationTabClicked(){
        Timber.i("## onBottomNavigationTabClicked $debugName")
    }

    override fun showIssueBottomSheet(
        issueResponse: IssueResponse,
        selectedPageKey: String?,
        shelfKey: String?,
        pagePosition: Int
    ) {
        // There is no preselected mutation code. The sheet lives in the child fragment manager, so
        // it belongs to this fragment.
        val issueBottomSheetFragment = IssueBottomSheetFragment.FACTORY.newInstance(
            IssueBottomSheetFragment.IssueBottomSheetCaller.OTHER,
            issueResponse,
            selectedIssueMutationCode = null,
            selectedPageKey,
            shelfKey,
            pagePosition
        )
        issueBottomSheetFragment.showBottomSheet(childFragmentManager)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the pending call here keeps an auth view from being opened for a view that no
        // longer exists.
        mainBaseFragmentPresenter.detachView()
        savedOutviewCall = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainBaseFragmentPresenter.attachView(this)
        // This is called after attachView, so the presenter can already call back into this view.
        mainBaseFragmentPresenter.onViewReady()
    }




    /**
     * Runs the call that was saved while an OAuth2 logout was in progress.
     */
    fun onOAuthLogoutFinished() {
        // The saved call runs only while the host still reports the logout as in progress. If it
        // does not, nothing runs and savedOutviewCall is left untouched.
        if (checkOngoingOAuth2Logout()) {
            Timber.d("onActivityResult(): OAuth2 session logout finished - proceeding with auth view opening")
            if (savedOutviewCall != null) {
                savedOutviewCall!!.run()
            } else {
                Timber.w("onActivityResult(): savedOutviewCall is null")
            }
            // It is cleared after running, so the same auth view opens at most once.
            savedOutviewCall = null
        }
    }

    override fun handleNetworkError(exception: RetrofitException?) {
        // Only network failures caused by UnknownHostException show the offline sheet. Every other
        // error, including null, is ignored here.
        if (exception?.kind == RetrofitException.ErrorKind.NETWORK && exception.cause is UnknownHostException) {
            val offlineInfoBottomSheetFragment = OfflineInfoBottomSheetFragment.FACTORY.newInstance()
            offlineInfoBottomSheetFragment.showSheet(parentFragmentManager, screenName)
        }
    }


    fun handleDeepLink(deepLink: Deeplink) {
        Timber.d("deeplink -> onDeepLink=$deepLink")
        when (deepLink) {
            is Deeplink.OpenIssue -> {
                // A null issue ID is tracked as an empty string, but it is still passed as null to
                // the presenter.
                statsManager.track(
                    StatsEventData(
                        StatsEvent.DeeplinkUserClickedOnIssueDeeplink,
                        issueId = deepLink.issueId ?: "",
                        pageId = deepLink.pageId,
                        newsId = deepLink.newsItemId
                    )
                )

                lifecycleScope.launch {
                    mainBaseFragmentPresenter.openIssue(
                        deepLink.issueId,
                        deepLink.pageId,
                        deepLink.newsItemId,
                        deepLink.mutation,
                        deepLink.date,
                        deepLink.pagePosition
                    )
                }
            }
            is Deeplink.OpenShelf -> {
               // If there is no shelf key, nothing is tracked or opened.
               deepLink.shelfKey?.let { shelfKey ->

                   statsManager.track(
                       StatsShelfEvent(
                           eventName = StatsEvent.DeeplinkUserClickedOnOpenShelfDeeplink,
                           shelfKey = shelfKey,
                       )
                   )
                   lifecycleScope.launch {
                       mainBaseFragmentPresenter.openShelf(requireActivity(), shelfKey)
                   }
               }
            }
            is Deeplink.RedeemVoucher -> {
                // A null or empty voucher token is silently ignored.
                deepLink.voucherToken?.let { voucherToken ->
                    if (voucherToken.isNotEmpty()) {
                        statsManager.track(
                            StatsVoucherEvent(
                                eventName = StatsEvent.DeeplinkUserClickedOnVoucherDeeplink,
                                voucherToken = voucherToken,
                            )
                        )

                        authViewManager.openVoucherAuthView(
                                requireActivity(),
                                voucherOnlyResultLauncher,
                                voucherToken
                        )
                    }
                }
            }
            is Deeplink.OpenNews -> {
                // A null or empty channel GUID is ignored. If the host is not a MainActivity, the
                // event is still tracked but no news ticker opens.
                deepLink.newsTickerChannelGuid?.let {
                    if (it.isNotEmpty()) {
                        statsManager.track(StatsNewsEvent(StatsEvent.DeeplinkUserClickedOnNewsDeeplink))
                        (requireActivity() as? MainActivity)?.openNewsTicker(deepLink.newsTickerChannelGuid,deepLink.newsTickerItemGuid)
                    }
                }
            }

        }
    }

    fun onIssueClick(issueModel: IssueResponse, isShelfIssue: Boolean) {
        statsManager.trackIssue(StatsEvent.IssueSelectedByUser, issueModel)
        // Example: a shelf issue with sub-issues that is not readable loads its sub-issues for the
        // chooser dialog. The same issue with isReadable=true, or any non-shelf issue, is opened
        // directly.
        if (isShelfIssue && issueModel.hasSubIssues && !issueModel.isReadable) {
            run {
                // The presenter may be detached at this point, and it must be attached for the
                // sub-issue result to reach showSubIssuesDialog.
                if (!mainBaseFragmentPresenter.isViewAttached()) {
                    mainBaseFragmentPresenter.attachView(this@MainBaseFragment)
                }
                lifecycleScope.launch {
                    mainBaseFragmentPresenter.loadSubIssues(issueModel)
                }
            }
        } else {
            openIssueOrIgnore(issueModel)
        }
        Timber.i("onIssueClick issueModel-id: ${issueModel.issueId}")
        Timber.d("onIssueClick issueModel: $issueModel")
    }

    override fun showErrorMessage(message: String) {
        // The tag must match the one used in showSubIssuesDialog. While that dialog is visible,
        // the snackbar is attached to the dialog instead of to this fragment.
        val fragment: Fragment? = childFragmentManager.findFragmentByTag("SubmutationsDialog")
        if (fragment != null && fragment.isVisible) {
            Timber.i("## showSnackbar SubmutationsDialog is visible!")
            (fragment as DialogFragment).makeDialogSnackbar(message).show()
        } else {
            this@MainBaseFragment.makeSnackbar(message).show()
        }
    }

    fun handleIssuePush(push: Push) {
        Timber.d("Push -> onIssuePush=$push")
        lifecycleScope.launch {
            // Pushes carry no page or news item, so those arguments are null.
            mainBaseFragmentPresenter.openIssue(
                push.issueId,
                null,
                null,
                push.mutationShortCut,
                push.issueDate,
                push.pagePosition
            )
        }
    }

    /**
     * This is the hook for subclasses. It is called from onMaintenanceEvent when maintenance ends,
     * and it does nothing by default.
     */
    open fun onMaintenanceHidden() {

    }

    override fun showSubIssuesDialog(
        subIssues: List<String>,
        mainIssue: IssueResponse,
    ) {
        //check if anybody has opened the dialog
        if (childFragmentManager.findFragmentByTag("SubmutationsDialog") != null) {
            Timber.w("onGetSubIssues-> initDialogFragment: SubmutationsDialog already added, do not open second dialog.")
        } else {
             // The tag given here is what both the duplicate check above and showErrorMessage look
             // up.
             SubmutationsDialog.FACTORY.newInstance(subIssues, mainIssue).show(childFragmentManager, "SubmutationsDialog")
        }
    }

    /**
     * It simply forwards all parameters to the presenter's openIssue, asynchronously in
     * lifecycleScope.
     */
    fun openIssueFromUrl(issueId: String?, pageId: String?, newsItemId: String?, mutationShortCut: String?, date: String?, pagePosition: Int) {
        Timber.d("openIssueFromUrlActionOrRssFeed -> issueId=$issueId, pageId=$pageId, newsItemId=$newsItemId, mutationShortCut=$mutationShortCut, date=$date")
        lifecycleScope.launch {
            mainBaseFragmentPresenter.openIssue(issueId, pageId, newsItemId, mutationShortCut, date, pagePosition)
        }
    }

    open fun openIssueWithParameters(issueId: String?, pageId: String?, shelfKey: String?, pagePosition: Int) {
        Timber.d("openIssue ->  openIssueWithParameters issueId=$issueId, pageId=$pageId")
        // A null issueId does nothing. Otherwise the shelf key, page and position go into the
        // request, and the shelf key is also forwarded to the auth view.
        if (issueId != null) {
            lifecycleScope.launch {
                issueOpenManager.openIssueById(
                    issueId,
                    IssueRequest(false, shelfKey, pageId, pagePosition),
                    issueOpenActivityHandler,
                    { fullIssue, myAuthState, isAutomaticOAuth2Logout ->
                        Timber.w("handleInvalidAboException in MainBaseFragment with issueId=${fullIssue.issueId}")
                        val deferredAsyncCall = createDeferredCall(
                                checkOngoingOAuth2Logout()){
                            authViewManager.openAuthView(this@MainBaseFragment, issueOpeningResultLauncher,
                                    screenName,
                                    issueId = fullIssue.issueId,
                                    mutation = fullIssue.mutation.name,
                                    mutationShortCut = fullIssue.mutation.shortcut,
                                    shelfKey = shelfKey,
                                    issueDate = dateUtil.formatIssueDate(fullIssue.issueDate),
                                    firstPageUrl = fullIssue.firstPageThumbUrl,
                                    authState = if (isAutomaticOAuth2Logout) AuthState(myAuthState.hasSubscription, myAuthState.isAuthenticated, requireActivity().getString(R.string.message_automatic_oauth2_logout)) else myAuthState)
                        }

                        // A non-null value here waits for onOAuthLogoutFinished. Null means the
                        // auth view was already opened.
                        savedOutviewCall = deferredAsyncCall
                    })
            }
        }
    }

    open fun showMaintenanceDialog() {
        // An empty stored message means no maintenance, and nothing is shown.
        if (preferencesHelper.getMaintenanceMessage().isNotEmpty()){
            Timber.d("Maintenance -> showMaintenanceDialog ${this::class.java.simpleName}, ${this::class.java.superclass.simpleName}")
            if (userGuidanceBottomSheet == null) {
                userGuidanceBottomSheet = UserGuidanceBottomSheetFragment.FACTORY.newInstance(UserGuidanceType.USERGUIDANCE_MAINTENANCE, 0, 0L)
            }
            // The sheet is shown in the activity's fragment manager, not the child one. If the
            // fragment has no activity, it is silently skipped.
            activity?.supportFragmentManager?.let { userGuidanceBottomSheet?.showSheet(it, screenName)}
        }
    }
}
