/*
 * Shows one issue in a dialog sheet and opens it on request. newInstance packs the caller, the
 * issue and optional page and news-item targets into arguments. onCreate pulls the dependencies
 * from the component and reads those arguments back, and onDialogViewReady then binds the view,
 * fills a one-item horizontal list and sets the title from the caller. The download button, a tap
 * on the list item and openIssueDetails all lead to openIssueWithManager on the lifecycle scope,
 * and results of activities started through activityLauncher go to openActivityResult.
 */
package app.issue

import at.apa.pdfwlclient.R
import timber.log.Timber

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.AssetsHelper
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreen
import app.data2.AuthFlowManager
import app.mvp.BaseDialogFragment
import androidx.core.os.BundleCompat
import databinding.ActivityBinding
import app.issues2.IssueActionListener
import app.issues2.IssueItemAdapter
import app.issue.open.IssueOpenController
import app.issue.open.IssueOpenHandler2
import app.issue.open.IssueOpenMetaData
import kotlinx.coroutines.launch
import app.model.api.IssueResponse
import app.adapters.IssueItemAdapterFactory
import app.issues2.IssueItemType
import ui.offlineinfo.BottomSheetShowListener
import app.stats.StatisticsManager
import at.apa.external.statistic.shared.StatsEvent
import app.util.DateHelper
import app.push.Widget

class IssueBottomSheetFragment : BaseDialogFragment(), IssueActionListener {

    /**
     * Built on first use from the factory that onCreate assigns, so nothing may touch the adapter
     * before onCreate has run.
     */
    private val adapter: IssueItemAdapter by lazy { issueRepository.create(IssueItemType.ISSUE_BOTTOMSHEET, 0, -1, -1, null) }

    /**
     * These six lateinit fields are only assigned in onCreate; reading any of them earlier throws.
     */
    lateinit var issueOpenManager: IssueOpenHandler2
    lateinit var issueRepository: IssueItemAdapterFactory
    lateinit var dateUtil: DateHelper
    lateinit var statsManager: StatisticsManager
    lateinit var assetsHelper: AssetsHelper
    lateinit var issueStore: AuthFlowManager

    lateinit var issueOpenActivityHandler: IssueOpenController
    /**
     * Public because IssueClickListener reads it; it stays null when the arguments carry no issue,
     * and then neither the list nor the open path does anything.
     */
    var issueResponse: IssueResponse? = null

    private var caller: SearchSource? = null
    private var articleTitle: String = ""
    private var pageId: String? = null
    private var newsItemId: String? = null
    private var pagePosition: Int = -1

    /**
     * Null until onDialogViewReady binds the root; IssueClickListener and the code below
     * dereference it with !!, so they depend on that order.
     */
    var binding: ActivityBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        with(component) {
            issueOpenManager = appComponent.issueOpenManagerProvider.get()
            issueRepository = issueItemAdapterFactoryProvider.get() as IssueItemAdapterFactory
            dateUtil = appComponent.dateHelperProvider.get()
            statsManager = appComponent.statisticsManagerProvider.get()
            assetsHelper = appComponent.assetsHelperProvider.get()
            appComponent.clientSettingsHelperProvider.get()
            issueStore = appComponent.authFlowManagerProvider.get()
            issueOpenActivityHandler = issueOpenControllerProvider.get() as IssueOpenController
            issueResponse = arguments?.let { BundleCompat.getParcelable(it, "BUNDLE_ISSUERESPONSE", IssueResponse::class.java) }
            articleTitle = arguments?.getString("BUNDLE_ARTICLETITLE", "") ?: ""
            // Bundle.getString with a default also returns the default when the stored value is
            // null, so a null pageId passed to newInstance comes back here as the default, not as
            // null.
            pageId = arguments?.getString("BUNDLE_PAGE_ID", "")
            newsItemId = arguments?.getString("BUNDLE_NEWSITEM_ID", "")
            // Stays -1 when there are no arguments or no position was stored.
            pagePosition = arguments?.getInt("BUNDLE_PAGE_POSITION", -1) ?: -1
            caller = arguments?.let { BundleCompat.getParcelable(it, "BUNDLE_CALLER", SearchSource::class.java) }
        }
        Timber.d("f ->  arguments: caller=${caller}, pageId=${pageId}, newsItemId=${newsItemId}, pagePosition=${pagePosition}")
    }

    fun onIssueSelected(position: Int, issueResponse: IssueResponse) {
        onIssueSelected(position,issueResponse,null)
    }
    /**
     * Sends the selection statistic, then opens the sheet's own issueResponse rather than the
     * tapped one; the list only ever holds that one issue, so the two match. Position and widget
     * are not used.
     */
    override fun onIssueSelected(
        position: Int,
        issueResponse: IssueResponse,
        widget: Widget?,
    ) {
        statsManager.sendIssueStatistic(
            StatsEvent.IssueSelectedByUser,
            issueResponse
        )
        openIssueDetails()
    }

    // The sheet's version of the listener had no long press: it does nothing here.
    override fun onIssueLongClick(position: Int, issueResponse: IssueResponse) {}

    override fun onIssueDebugInfo(issueResponse: IssueResponse) {
        DebugInfoScreen.showDebugInfo(requireContext(),issueResponse)
    }

    /**
     * Drops the adapter's subscriptions with the view and clears bottomSheetShown, so a later
     * showBottomSheet call can show the sheet again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        adapter.unregisterSubscriptions()
        bottomSheetShown = false
    }

    private var bottomSheetShown: Boolean = false
    /**
     * Adds the fragment with container id 0, so it gets no view container and only appears as its
     * dialog. commitAllowingStateLoss does not throw when called after the host has saved its
     * state, but then the add may not be restored.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val bottomSheetTransaction: FragmentTransaction = manager.beginTransaction()
        bottomSheetTransaction.add(0, this, tag)
        bottomSheetTransaction.commitAllowingStateLoss()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_issue_bottom_sheet
    }

    /**
     * Runs once the dialog view exists: sets up the list, the buttons and the title, then fills
     * the issue text and list only if an issue is present.
     */
    override fun onDialogViewReady(dialog: Dialog, root: View) {
        Timber.d("f -> onDialogSetup ${this::class.java.simpleName}")
        with(root,ActivityBinding::bind).let {
            binding = it;
            with(it.issueRecyclerView) {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                setHasFixedSize(true)
                adapter = this@IssueBottomSheetFragment.adapter
                overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            }
        }
        dialog.setOnShowListener(BottomSheetShowListener(root, 3))
        with(binding!!) {
            downloadButton.isEnabled = true
            // Action 0 makes IssueClickListener open the issue, and any other value dismisses the
            // sheet.
            downloadButton.setOnClickListener(IssueClickListener(this@IssueBottomSheetFragment, 0))
            closeButton.setOnClickListener(IssueClickListener(this@IssueBottomSheetFragment, 1))
            // A null caller falls to the else branch and leaves the title empty.
            issueBottomSheetTitle.text = when (caller) {
                SearchSource.PUSH -> {
                    getString(R.string.issue_sheet_push_title, articleTitle)
                }

                SearchSource.LINK -> {
                    getString(R.string.issue_sheet_link_title, articleTitle)
                }

                SearchSource.SEARCH -> {
                    getString(R.string.issue_sheet_search_title)
                }

                else -> ""
            }
        }

        issueResponse?.let { issue ->
            with(binding!!) {
                issueBottomSheetText.text = "${issue.issueName},\n" + dateUtil.formatMpsDate(issue.issueDate)
                issueBottomSheetText.visibility =
                    if (assetsHelper.getPropertyAsBoolean("SHOW_MUTATION_NAME_INSTEAD_OF_ISSUE_DATE","false")) View.GONE else View.VISIBLE
                issueBottomSheetTitle.visibility = View.VISIBLE
            }
            adapter.setItems(mutableListOf(issue))
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Registered as a property initializer so registration happens while the fragment is
     * constructed, before it starts. Each result is handled in a coroutine tied to the fragment's
     * lifecycle.
     */
    val activityLauncher = registerForActivityResult(StartActivityForResult()) { result: ActivityResult ->
        lifecycleScope.launch { openActivityResult(result) }
    }

    // Opens the sheet only once; a second call while it is shown is only logged.
    fun showBottomSheet(fragmentManager: FragmentManager) {
        Timber.d("f ->  initDialogFragment ${IssueBottomSheetFragment::class.java.simpleName}")
        if (!bottomSheetShown) {
            bottomSheetShown = true
            show(fragmentManager, "IssueBottomSheetFragment_FLAG")
            return
        }
        Timber.w("f -> initDialogFragment: already added, do not open second bottomSheet...")
    }

    /**
     * Does nothing without an issue. Otherwise it passes false, the news item, page and position
     * from the arguments to the manager; the coroutine is cancelled if the fragment's lifecycle
     * ends first.
     */
    fun openIssueDetails() {
        issueResponse?.let { currentIssueResponse ->
            val openParams: IssueOpenMetaData = IssueOpenMetaData(false, newsItemId, pageId, pagePosition)
            lifecycleScope.launch { openIssueWithManager(issueResponse = currentIssueResponse, openParams = openParams) }
        }
    }

    companion object {
        const val INITIAL_STATE: Int = 0

        /** The sheet for one issue, with the arguments onCreate reads (all but the issue optional). */
        @JvmStatic
        fun newInstance(
            caller: SearchSource,
            issueResponse: IssueResponse,
            articleTitle: String?,
            pageId: String?,
            newsItemId: String?,
            pagePosition: Int
        ): IssueBottomSheetFragment {
            val fragment = IssueBottomSheetFragment()
            // These keys must match the ones onCreate reads, or the values come back as their
            // defaults.
            fragment.arguments = Bundle().apply {
                putParcelable("BUNDLE_CALLER", caller)
                putParcelable("BUNDLE_ISSUERESPONSE", issueResponse)
                putString("BUNDLE_ARTICLETITLE", articleTitle)
                putString("BUNDLE_PAGE_ID", pageId)
                putString("BUNDLE_NEWSITEM_ID", newsItemId)
                putInt("BUNDLE_PAGE_POSITION", pagePosition)
            }
            return fragment
        }
    }


}
