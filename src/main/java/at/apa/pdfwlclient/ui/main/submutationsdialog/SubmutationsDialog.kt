/*
 * Shows the sub-issues of one main issue in a horizontal list, and lets the user open one of them
 * or go back to the main issue. createInstance packs both into the fragment arguments, and
 * onCreate builds the dependency component and unpacks them. onCreateView injects the fields,
 * inflates the layout, fills the views and registers the activity launcher; onStart then stretches
 * the window. A click goes through issueOpenManager.openIssue, whose callback hands off to
 * authViewManager with the launcher, and the launcher's result goes back to
 * issueOpenActivityHandler. The component must be built before the inject call, and the injected
 * fields must be set before the lazy adapter or setupViews is used.
 */
package at.apa.pdfwlclient.ui.main.submutationsdialog

import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.whitelabel.R
import databinding.FragmentSubmutationsDialogBinding
import component.DialogFragmentComponent
import module.DialogFragmentModule
import kotlinx.coroutines.launch
import stats.StatsManager
import issuelist.AdapterType
import issuelist.IssueClickListener
import issuelist.IssueItemAdapter
import adapterfactory.IssueItemAdapterFactory
import util.DateUtil
import util.SnackbarUtils
import util.ViewUtil
import assets.AssetsHelper
import timber.log.Timber
import auth.AuthViewManager
import issueopen.ArticleConfig
import issueopen.IssueRepository
import issueopen.IssueRequest
import mvp.MvpView
import javax.inject.Inject

class SubmutationsDialog : DialogFragment(), MvpView, IssueClickListener {

    /**
     * Both stay null when the arguments are missing or lack the expected keys; setupViews and the
     * click handlers check for that.
     */
    private var mainIssue: IssueResponse? = null
    private var subIssues: List<IssueResponse>? = null

    //dependencies
    @Inject
    lateinit var assetsHelper: AssetsHelper
    @Inject
    lateinit var statsManager: StatsManager
    @Inject
    lateinit var dateUtil: DateUtil
    @Inject
    lateinit var viewUtil: ViewUtil
    @Inject
    lateinit var issueItemAdapterFactory: IssueItemAdapterFactory
    @Inject
    lateinit var issueOpenActivityHandler: ArticleConfig
    @Inject
    lateinit var issueOpenManager: IssueRepository
    @Inject
    lateinit var authViewManager: AuthViewManager

    // ViewBinding
    private lateinit var binding: FragmentSubmutationsDialogBinding

    // di
    private lateinit var dialogFragmentComponent: DialogFragmentComponent

    /**
     * True only between onResume and onPause; other classes can read it but only this class sets
     * it.
     */
    var isDialogResumed: Boolean = false
        private set
    /**
     * Stays null until onCreateView registers it, so a click before then opens nothing.
     */
    private var activityLauncher: ActivityResultLauncher<Intent>? = null

    //globals
    private val adapter: IssueItemAdapter by lazy {
        issueItemAdapterFactory.create(AdapterType.SUBMUTATION_DIALOG)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("SubmutationsDialog -> OnCreate")
        // The component is only built here; the fields are injected from it later, in
        // onCreateView.
        dialogFragmentComponent = APAWlApp.getApp(requireActivity())
                .getPDFWLClientAppComponent()
                .getActivityComponent()
                .getFragmentComponent(DialogFragmentModule(this))

        // These keys must match the ones written in createInstance.
        mainIssue = arguments?.let { BundleCompat.getParcelable(it, "EXTRA_MAINISSUE", IssueResponse::class.java) }
        subIssues = arguments?.let { BundleCompat.getParcelableArrayList(it, "EXTRA_SUBISSUELIST", IssueResponse::class.java) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Timber.d("SubmutationsDialog -> onCreateView")

        // Must come before setupViews, which reads dateUtil, viewUtil, assetsHelper and the
        // adapter built by the injected factory.
        dialogFragmentComponent.inject(this)
        binding = FragmentSubmutationsDialogBinding.inflate(inflater, container, false)
        setupViews()
        // Registered here, before the fragment is started, as the Activity Result API requires.
        // Issue screens opened through authViewManager report back through this launcher.
        activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            Timber.i("onActivityResult in SubmutationsDialog (${it.resultCode},${it.data}")

            // Runs in the fragment's lifecycleScope, so the work is cancelled when the fragment is
            // destroyed.
            lifecycleScope.launch {
                issueOpenActivityHandler.handleResult(it)
            }
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.i("SubmutationsDialog -> onDestroyView")
        // Releases the adapter's resources when the view goes away; the lazy instance itself is
        // kept.
        adapter.release()
    }

    override fun onPause() {
        super.onPause()
        isDialogResumed = false
    }

    override fun onResume() {
        super.onResume()
        isDialogResumed = true
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.let { window ->
            window.attributes?.gravity = Gravity.TOP
            // -1 is MATCH_PARENT, so the window fills the screen and is pinned to the top.
            window.setLayout(-1, -1)

            // The transparent background is inset at the top by the status bar height, so the
            // dialog content starts below the status bar.
            window.setBackgroundDrawable(InsetDrawable(
                    ColorDrawable(ContextCompat.getColor(requireActivity(), android.R.color.transparent)),
                    0, viewUtil.getStatusBarHeight(), 0, 0
            ))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.i("SubmutationsDialog -> onViewCreated")

        // Counts one open event per view creation, and only when a main issue was passed in.
        mainIssue?.let {
            statsManager.track(StatsEvent.OpenSubissueDialog, it)
        }
    }

    private fun setupViews() {
        binding.closeButton.setOnClickListener {
            dismiss()
        }
        binding.cancelButton.setOnClickListener {
            dismiss()
        }
        binding.returnButton.setOnClickListener {
            returnToMain()
        }
        // Builds the title from the first sub-issue's name, the main issue's formatted date and a
        // fixed suffix, for example "Name, date suffix". When either value is missing or the list
        // is empty, the layout's own text stays.
        if (subIssues != null && mainIssue != null && subIssues!!.isNotEmpty()) {
            binding.titleText.text = subIssues!![0].issueName + ", " +
                    dateUtil.formatDate(mainIssue!!.issueDate) + " " +
                    getString(R.string.shelf_submutations_title)
        }

        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.adapter = adapter

        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                Timber.d("ItemDecoration.getItemOffsets()")
                // The pre-decrement in the comparison below turns the count into the last index;
                // with 5 items, position 4 gets the wider right edge. With a single item, position
                // 0 takes the first branch, so its right edge is only single spacing.
                var countItems = state.itemCount
                val position = parent.getChildAdapterPosition(view)
                // With SPACING_DP = 8, the first item gets 16dp on the left, the last gets 16dp on
                // the right, and the rest get 8dp on each side. Every item gets 8dp below and none
                // above.
                val spacingPx = viewUtil.dpToPx(SPACING_DP.toFloat())
                if (position == 0) {
                    // first item in the list
                    outRect.set(spacingPx * 2, 0, spacingPx, spacingPx)
                } else if (position == --countItems) {
                    // last item in the list
                    outRect.set(spacingPx, 0, spacingPx * 2, spacingPx)
                } else {
                    // somewhere in the middle of the list
                    outRect.set(spacingPx, 0, spacingPx, spacingPx)
                }
            }
        })

        // With no list the adapter stays empty and only the header and buttons show.
        if (subIssues != null) {
            adapter.setIssues(subIssues!!)
        }

        binding.recyclerView.scrollToPosition(0)

        if (!assetsHelper.shouldShowReturnButton())
            binding.returnButton.visibility = View.GONE
        else binding.returnButton.visibility = View.VISIBLE
    }

    /**
     * Hands the main issue to the parent fragment to open, then closes. The state-loss variant
     * keeps the dismiss from throwing once state is saved.
     */
    private fun returnToMain() {
        (parentFragment as MainBaseFragment).openIssueOrIgnore(mainIssue)
        dismissAllowingStateLoss()
    }

    override fun onIssueClick(position: Int, issueResponse: IssueResponse, widget: DashboardWidget?) {
        // The event is tracked against the main issue, not the item that was clicked.
        mainIssue?.let {
            statsManager.track(StatsEvent.IssueSelectedByUser, it)
        }

        // When the sub-issue flow is on, the first entry of the main issue's own sub-issue list
        // stands for the main edition. For example, if that entry's id is 42, clicking issue 42
        // goes back to the main issue instead of opening it separately.
        if (assetsHelper.isSubIssueFlowEnabled()) {
            // A null or empty sub-issue list on mainIssue gives null here. A null result never
            // matches, so the click then falls through to the normal open below.
            val editionId = mainIssue?.subIssues?.firstOrNull()?.issueId
            if (editionId == issueResponse.issueId) {
                returnToMain()
                return
            }
        }

        activityLauncher?.let {
            val issueRequest = IssueRequest()
               lifecycleScope.launch {
                    // The callback receives the issue, a UI state and a flag telling whether login
                    // is needed. When the flag is set, the error message is replaced with the
                    // automatic-logout text before authViewManager opens the issue through this
                    // dialog's launcher.
                    issueOpenManager.openIssue(issueResponse.issueId, issueRequest, issueOpenActivityHandler) { issue, uiState, showLogin ->
                        var myUiState = uiState
                        Timber.w("SubmutationsDialog -> handleInvalidAboException in SubmutationsDialog with issueId=${issue.issueId}")
                        if (showLogin) {
                            myUiState = uiState.copy(
                                    errorMessage = requireActivity().getString(R.string.message_automatic_oauth2_logout)
                            )
                        }
                        authViewManager.openIssue(
                            fragment = this@SubmutationsDialog,
                            activityLauncher = it,
                            tag = "SubmutationsDialog",
                            issueId = issue.issueId,
                            publicationTitle = issue.mutation.name,
                            publicationCacheKey = issue.mutation.shortcut,
                            publicationLogoUrl = null,
                            issueDate = dateUtil.formatShortDate(issue.issueDate),
                            issueThumbnailUrl = issue.firstPageThumbUrl,
                            uiState = myUiState
                        )
                    }
                }
        }
    }

    /**
     * Takes the same path as a click, with no widget passed.
     */
    override fun onIssueSelected(position: Int, issueResponse: IssueResponse) {
        onIssueClick(position, issueResponse)
    }

    /**
     * Long clicks have no action here and are only logged.
     */
    override fun onIssueLongClick(issueResponse: IssueResponse) {
        Timber.d("onIssueDebugClick not needed in SubmutationsDialog")
    }

    override fun showSnackbar(position: Int) {
        SnackbarUtils.make(this, position).show()
    }

    /**
     * Committing with state loss lets the dialog be shown even after the host has saved its state,
     * without throwing; the dialog may then be missing after a restore.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    companion object Factory {
        private const val SPACING_DP = 8

        /**
         * The list is copied into an ArrayList because putParcelableArrayList only accepts that
         * type.
         */
        fun createInstance(subIssuesList: List<IssueResponse>, mainIssue: IssueResponse): SubmutationsDialog {
            return SubmutationsDialog().apply {
                val bundle = Bundle()
                bundle.putParcelable("EXTRA_MAINISSUE", mainIssue)
                bundle.putParcelableArrayList("EXTRA_SUBISSUELIST", ArrayList(subIssuesList))
                arguments = bundle
            }
        }
    }
}
