/*
 * Abstract fragment base that sends issue opening, push and deeplink handling, maintenance dialogs
 * and snackbar messages through a shared IssueDetailPresenter. When the view is created, the
 * presenter is attached. It is also subscribed to general events, which are forwarded to
 * onGeneralEvent, unless the concrete class is listed in NO_GENERAL_EVENTS. Between onResume and
 * onPause, two coroutine jobs collect the push and deeplink buses, and MainEventCollector calls
 * back into openIssueWithParameters, openIssue, cancelNotifications and alertDialog here. Opening
 * an issue first tries the local database and falls back to the presenter's loadIssueById.
 */
package app.common

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.data2.AuthFlowManager
import app.data2.DataManager
import state.AppEvent as ShelfEvent
import app.dialogs.GuidanceDialogFactory
import app.guidance.DialogType
import app.guidance.UserGuidanceDialogFragment
import app.issue.open.IssueOpenController
import app.issue.open.IssueOpenHandler2 as NavigationHandler
import app.data2.getFullIssueById
import timber.log.Timber
import app.model.api.IssueResponse
import app.mvp.BaseFragment
import app.settings.PreferenceStore
import app.stats.StatisticsManager
import app.util.DateHelper
import app.util.UrlHelper
import app.util.createStyledSnackbar
import app.util.logDebug
import app.util.logWarn
import app.util.showFragmentSnackbar
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class MainBaseFragment : BaseFragment(), ShelfView {
    /**
     * Used by MainEventCollector to open the auth view for voucher deeplinks, so it must be
     * assigned before such a deeplink arrives.
     */
    lateinit var authViewManager: AuthFlowManager

    var maintenanceHandler: DateHelper? = null

    /**
     * This may be null. When it is null, or when its database lacks the issue,
     * openIssueWithParameters falls back to the presenter's loadIssueById.
     */
    var navigator: DataManager? = null

    lateinit var issueOpenActivityHandler: IssueOpenController

    lateinit var urlHelper: UrlHelper

    /**
     * Created on first need and then reused, so repeated maintenance events show the same dialog
     * instance.
     */
    private var maintenanceDialog: UserGuidanceDialogFragment? = null

    /**
     * Holds the last dialog built by MainEventCollector for live content or alert pushes, so
     * onDestroyView can dismiss it. A newer push replaces the reference.
     */
    var alertDialog: AlertDialog? = null

    abstract val screenName: String

    /**
     * A null job means no collection is running. onResume checks this to avoid a second
     * subscription, and onPause restores it after cancelling.
     */
    var deeplinkJob: Job? = null
    var pushJob: Job? = null

    /**
     * Must be assigned before onViewCreated attaches it; reading a lateinit property before
     * assignment throws.
     */
    lateinit var mainBaseFragmentPresenter: IssueDetailPresenter

    var navigationHandler: NavigationHandler? = null

    lateinit var preferencesHelper: PreferenceStore

    lateinit var statsManager: StatisticsManager

    /**
     * The login page's result (the auth view opened for an issue): the issue opener reopens the
     * issue it names (IssueOpenController.handleActivityResult).
     */
    val loginLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            lifecycleScope.launch { ResourceRegisterTask(this@MainBaseFragment, result).run() }
        }

    /**
     * Registered as a property initializer because registerForActivityResult must run before the
     * fragment is created. Its result is discarded; MainEventCollector passes it to the auth view
     * for voucher deeplinks.
     */
    val permissionLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { _ ->
        }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Attaching first makes presenter.view this fragment, and the class-name check below reads
        // that view.
        mainBaseFragmentPresenter.attachView(this)
        mainBaseFragmentPresenter.let { presenter ->
            presenter.onViewReady()
            when{
                // These fragment types do not register the general event subscription. Every other
                // subclass registers it under the key "GeneralEvent". They are the (final) tab
                // fragments that extend this class, so they are compared by name.
                presenter.view?.javaClass?.name in NO_GENERAL_EVENTS -> Unit
                else -> presenter.createJob("GeneralEvent") {
                    presenter.subscribeGeneralEvents { onGeneralEvent(it) }
                }
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissing here keeps a push dialog from outliving the view. The presenter is detached
        // afterwards, and onIssueClick checks for that detached state.
        alertDialog?.dismiss()
        mainBaseFragmentPresenter.detachView()
    }

    fun cancelNotifications(messageId: Int) {
        val notificationManager = requireActivity().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        var count = 0
        for (sbn in notificationManager.activeNotifications) {
            // Counts active notifications in the app's group other than 1000 and the one being
            // cancelled. For example, with active ids 1000, 5 and 7 in the group and messageId 5,
            // count is 1, so 1000 stays; with only 1000 and 5, count is 0 and 1000 is cancelled
            // too.
            if(sbn.id != 1000 &&
                sbn.id != messageId &&
                sbn.notification != null &&
                sbn.notification.group != null &&
                sbn.notification.group.equals("group_" + requireActivity().packageName)) {
                count++
                Timber.d("Push -> cancelNotifications - statusBarNotification: $sbn")
            }
        }
        Timber.d("Push -> cancelNotifications - countOfOtherNotifications: $count")
        notificationManager.cancel(messageId)
        // notification 1000 is only cancelled once no other notification of the app's group remains
        if(count < 1 ) {
            notificationManager.cancel(1000)
        }
    }

    override fun showMessage(message: String) {
        // When the dialog tagged SubmutationsDialog is visible, the snackbar is built on that
        // dialog's view instead of the fragment's, so it appears inside the dialog.
        val alert = childFragmentManager.findFragmentByTag("SubmutationsDialog")

        if(alert != null && alert.isVisible()) {
            Timber.i("## showSnackbar SubmutationsDialog is visible!")
            createStyledSnackbar((alert as DialogFragment).view as ViewGroup, message).show()
        } else {
            val snackbar = showFragmentSnackbar(message)
            snackbar.show()
        }

    }

    override fun onPause() {
        super.onPause()
        // Both jobs run in standalone Main scopes rather than lifecycleScope, so only this
        // cancellation stops collection. Resetting to null lets onResume start new jobs.
        deeplinkJob?.cancel(null)
        deeplinkJob = null
        pushJob?.cancel(null)
        pushJob = null
    }

    override fun onMaintenanceEvent(isInMaintenance: Boolean, userVisible: Boolean) {
        super.onMaintenanceEvent(isInMaintenance, userVisible)
        // Showing the dialog needs only isShown, while hiding it also needs userVisible and
        // isStarted; otherwise the dialog stays up until a later event.
        if ( isInMaintenance && isShown) {
            Timber.w("Maintenance -> onMaintenanceEvent active and isShown $logTag")
            showMaintenanceDialog()
        } else if (!isInMaintenance && isShown && userVisible && isStarted) {
            onMaintenanceHidden()
            maintenanceDialog?.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked again on every resume, so the maintenance dialog reappears while an emergency
        // URL is still stored.
        showMaintenanceDialog()
        if (pushJob == null) {
            // Dispatchers.Main runs the collector on the main thread, which its dialogs and
            // navigation need.
            pushJob = CoroutineScope(Dispatchers.Main).launch {
                    PushEventSubscriber(this@MainBaseFragment).invoke(scope = this)
            }
        }
        if (deeplinkJob == null) {
            deeplinkJob = CoroutineScope(Dispatchers.Main).launch {
                DeeplinkEventSubscriber(this@MainBaseFragment).invoke(scope = this)
            }
        }
    }

    override fun showShelves(event: ShelfEvent) {
        // override if listening to shelves is needed
    }

    open fun onMaintenanceHidden() {
    }

    /** A general event (state.GeneralEvents) while the view exists; tabs that react override it. */
    open fun onGeneralEvent(event: ShelfEvent) {
    }

    fun onIssueClick(issueModel: IssueResponse, checkHasSubIssues: Boolean) {
        statsManager.sendIssueStatistic(StatsEvent.IssueSelectedByUser, issueModel)
        // The statistic above is always sent. For example, with checkHasSubIssues true,
        // hasSubIssues true and isReadable false, sub-issues are loaded; if the issue is readable
        // or the caller passes false, it is opened directly.
        if (checkHasSubIssues && issueModel.hasSubIssues && !issueModel.isReadable) {
            // The presenter may have been detached in onDestroyView, so it is attached again
            // before sub-issues are loaded.
            if(mainBaseFragmentPresenter.isAttached == false) {
                mainBaseFragmentPresenter.attachView(this)
            }
            lifecycleScope.launch {
                mainBaseFragmentPresenter.loadSubIssues(issueModel)
            }
        } else {
            lifecycleScope.launch {
                openIssueFromEntryCoroutine(issueModel)
            }
        }
        Timber.i("onIssueClick issueModel-id: ${issueModel.issueId}")
        Timber.d("onIssueClick issueModel: $issueModel")
    }

    open fun onShelfUpdated(pagePosition: Int, issueId: String?, articleId: String?, newsItemId: String?, mutationShortCut: String?, date: String?) {
        openIssueWithParameters(pagePosition, issueId, articleId, newsItemId, mutationShortCut, date)
    }

    fun openIssueWithParameters(pagePosition: Int, issueId: String?, pageId: String?, newsItemId: String?, mutationShortCut: String?, date: String?) {
        Timber.d("openIssueWithParameters -> issueId=$issueId, pageId=$pageId, newsItemId=$newsItemId, mutationShortCut=$mutationShortCut, date=$date, pagePosition=$pagePosition")
        // Launched in lifecycleScope, so a pending lookup or load is cancelled when the fragment
        // is destroyed. A null issueId does nothing.
        lifecycleScope.launch {
            if (issueId != null) {
                // A null navigator, a null database, or an issue not stored locally all lead to
                // the presenter's loadIssueById.
                val issueModel = navigator?.databaseHelper?.getFullIssueById(issueId)
                if (issueModel != null) {
                    issueOpenActivityHandler.loadIssueByIdAndDate(
                        requireActivity(),
                        presenter = mainBaseFragmentPresenter,
                        issueModel,
                        pageId,
                        newsItemId,
                        mutationShortCut,
                        date,
                        pagePosition
                    )
                } else {
                    mainBaseFragmentPresenter.loadIssueById(
                        issueId,
                        pageId,
                        newsItemId,
                        mutationShortCut,
                        date,
                        pagePosition
                    )
                }
            }
        }
    }

    open fun showMaintenanceDialog() {
        // Shown only while a maintenance emergency URL is stored. The dialog is skipped when the
        // fragment has no activity.
        if(preferencesHelper.getMaintenanceEmergencyUrl().isNotEmpty()) {
            Timber.w("Maintenance -> showMaintenanceDialog ${this.javaClass.simpleName}, ${this.javaClass.superclass.simpleName}")
            if (maintenanceDialog == null) {
                maintenanceDialog = GuidanceDialogFactory.create(DialogType.USERGUIDANCE_MAINTENANCE, 0, 0L)
            }
            activity?.supportFragmentManager?.let { maintenanceDialog?.showSafely(it) }
        }
    }

    fun openIssue(issueId: String) {
        Timber.d("openIssue ->  openIssueWithParameters issueId=$issueId")
        lifecycleScope.launch {
            // Unlike openIssueWithParameters, this skips the local database and always loads
            // through the presenter, at position 0, with no page, news item, mutation or date.
            mainBaseFragmentPresenter.loadIssueById(issueId, pageId = null, newsItemId = null, mutationShortCut = null, date = null, position = 0)
        }
    }

    companion object {
        const val NO_REQUEST: Int = 0

        /**
         * These are matched against javaClass.name, so they must be fully qualified class names.
         * Renaming or moving one of these classes makes it register general events again.
         */
        private val NO_GENERAL_EVENTS = setOf(
            "ui.myissues.MyIssuesFragment",
            "app.bookmarks.BookmarksFragment",
            "app.livecontent.LiveContentWebViewFragment",
            "newsticker2.ContentFragment"
        )
    }
}
