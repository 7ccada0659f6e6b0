/*
 * Shows an issue's sub-issues as a horizontal list in a full-width dialog and opens the issue the
 * user picks. onCreate builds the dialog's component, registering the dialog itself as click
 * handler, and reads the main issue and sub-issue list from the arguments. onCreateView then pulls
 * every dependency from that component, checks the layout's required views, wires the list,
 * buttons and result launcher, and returns the root. onCreateView must therefore run before any
 * selection callback, onStart or onViewCreated, since all of them read the lateinit fields it
 * assigns.
 */
package app.ui.dialogs

import app.adapters.IssueItemAdapterFactory
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.BundleCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.MainBaseFragment
import app.common.openIssueFromEntryCoroutine
import app.data2.AuthFlowManager
import app.di.ActivityComponentHolder
import app.di.configPersistentComponent
import app.issue.open.IssueOpenController
import app.issue.open.IssueOpenHandler2
import app.issue.open.IssueOpenMetaData
import app.issues2.IssueActionListener
import app.issues2.IssueItemAdapter
import app.issues2.IssueItemType
import app.model.api.IssueResponse
import app.calvitra.ItemSpacingDecoration
import app.push.Widget
import app.settings.AssetsHelper
import app.stats.StatisticsManager
import app.util.DateHelper
import app.util.ViewHelper
import app.util.createStyledSnackbar
import app.util.logDebug
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import androidx.viewbinding.ViewBindings
import app.component.DialogFragmentComponent
import databinding.ActivityBinding
import dagger.internal.InstanceFactory
import kotlinx.coroutines.launch
import timber.log.Timber
import at.apa.external.statistic.shared.StatsEvent

class SubmutationsDialog :
    DialogFragment(),
    IssueActionListener {


    /**
     * All eight are assigned only in onCreateView from component providers; reading one earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var assetsHelper: AssetsHelper
    lateinit var statsManager: StatisticsManager
    lateinit var dateUtil: DateHelper
    lateinit var viewUtil: ViewHelper
    lateinit var pdfRepository: IssueItemAdapterFactory
    lateinit var issueRepository: IssueOpenController
    lateinit var appSettings: AuthFlowManager
    lateinit var networkSettings: IssueOpenHandler2

    /**
     * Stays null until onCreateView registers it; onIssueSelected logs a warning and does nothing
     * while it is null.
     */
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null


    /**
     * Filled from the "EXTRA_SUBISSUELIST" argument in onCreate; null when there are no arguments
     * or no such entry.
     */
    private var subIssues: ArrayList<IssueResponse>? = null
    var mainIssue: IssueResponse? = null

    private lateinit var binding: ActivityBinding
    private lateinit var dialogFragmentComponent: DialogFragmentComponent
    /**
     * True between onResume and onPause; nothing in this class reads it.
     */
    var isInForeground = false
    /**
     * Created on first access to value, which must come after onCreateView assigns pdfRepository;
     * the same adapter instance then outlives each view, since the lazy keeps it.
     */
    private val issueAdapter = lazy { pdfRepository.create(IssueItemType.SUBMUTATION_DIALOG, 0, -1, -1, null) }


    /**
     * Shows the start-download error string as a styled snackbar on the dialog's root view;
     * requireView throws if the view is not created yet.
     */
    fun showMessageResource(resourceId: Int) {
        val s = requireView().context.getString(R.string.pub_subissuedialog_error_startdownload)
        createStyledSnackbar(view as ViewGroup, s).show()
    }

    /**
     * Debug info is not offered here, so the callback only logs.
     */
    override fun onIssueDebugInfo(item: IssueResponse?) {
        Timber.d("onIssueDebugClick not needed in SubmutationsDialog")
    }


    /**
     * The statistic is always sent for mainIssue, not for the tapped item. When the
     * THUMBNAIL_LOADS_ENTIRE_ISSUE property is true (default "false") and the tapped item is the
     * main issue's first sub-issue, the whole main issue is opened instead of the item.
     */
    override fun onIssueSelected(position: Int, item: IssueResponse?, widget: Widget?) {
        mainIssue?.let { statsManager.sendIssueStatistic(StatsEvent.IssueSelectedByUser, it) }
        if(assetsHelper.getPropertyAsBoolean("THUMBNAIL_LOADS_ENTIRE_ISSUE","false")) {
            // A null main issue or a null or empty sub-issue list yields null, which no item matches.
            val firstItemSubIssueID: String? = mainIssue?.subIssues?.firstOrNull()?.issueId;
            // A null item throws here.
            if(firstItemSubIssueID == item!!.issueId) {
                // Throws ClassCastException unless the dialog was added under a MainBaseFragment.
                val mainBaseFragment = parentFragment as MainBaseFragment
                // Launched in the parent's lifecycleScope because this dialog is dismissed right
                // after, which would cancel coroutines in its own scope.
                this.mainIssue?.let { issueResponse ->
                    mainBaseFragment.lifecycleScope.launch {
                        mainBaseFragment.openIssueFromEntryCoroutine(issueResponse)
                    }
                }
                // Dismisses even if the host's state was already saved.
                dismissAllowingStateLoss()
                return
            }
        }
        // Copied to a local so the callback below captures a value checked non-null.
        val launcher = this.activityResultLauncher
        if(launcher == null) {
            Timber.w("SubmutationsDialog -> handleInvalidAboException -> activityResultForIssueOpening in SubmutationsDialog is null");
            return;
        }
        val openMetaData = IssueOpenMetaData()
        lifecycleScope.launch {
            // The callback receives the issue and aboError and passes them with the launcher to
            // appSettings, so any screen that flow starts reports back to the handler registered
            // in onCreateView.
            networkSettings.openIssue2(item!!.issueId, openMetaData, issueRepository) { issue, aboError, _ ->
                appSettings.openAuthViewForIssueAfterInvalidAbo(
                    this@SubmutationsDialog, launcher, "SubmutationsDialog", issue.issueId, issue.mutation.name,
                    issue.mutation.shortcut, null, dateUtil.formatDateDefault(issue.issueDate),
                    issue.firstPageThumbUrl, aboError
                )
            }
        }
    }

    /**
     * A long press acts exactly like a tap, only without a widget.
     */
    override fun onIssueLongClick(position: Int, item: IssueResponse?) {
        onIssueSelected(position, item, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("SubmutationsDialog -> OnCreate");
        // The dialog is wrapped with InstanceFactory and handed to the component as its click
        // handler.
        val componentHolder: ActivityComponentHolder = APAWlApp[requireActivity()].configPersistentComponent();
        val clickHandler = InstanceFactory.create(this)
        this.dialogFragmentComponent = DialogFragmentComponent(
            componentHolder.appComponent,
            componentHolder,
            clickHandler
        )

        // No arguments give a null main issue, which later skips the title and the statistics.
        this.mainIssue = arguments?.let { BundleCompat.getParcelable(it, "EXTRA_MAINISSUE", IssueResponse::class.java) };
        this.subIssues = arguments?.let {
            // From API 34 the typed platform overload is used, below it the untyped one.
            if (Build.VERSION.SDK_INT >= 34) {
                it.getParcelableArrayList("EXTRA_SUBISSUELIST", IssueResponse::class.java)
            } else {
                it.getParcelableArrayList<IssueResponse>("EXTRA_SUBISSUELIST")
            }
        };
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Timber.d("SubmutationsDialog -> onCreateView");
    
        // Dependencies are resolved here rather than in onCreate, so onCreate must already have
        // built dialogFragmentComponent.
        val appComponent = dialogFragmentComponent.appComponent
        assetsHelper = appComponent.assetsHelperProvider.get()
        statsManager = appComponent.statisticsManagerProvider.get()
        dateUtil = appComponent.dateHelperProvider.get()
        viewUtil = appComponent.viewHelperProvider.get()
        pdfRepository = dialogFragmentComponent.issueItemAdapterFactoryProvider.get() as IssueItemAdapterFactory
        issueRepository = dialogFragmentComponent.issueOpenControllerProvider.get() as IssueOpenController
        appSettings = appComponent.authFlowManagerProvider.get()
        networkSettings = appComponent.issueOpenManagerProvider.get()
    
        // Not attached to the container; the DialogFragment places the returned view itself.
        val view = inflater.inflate(R.layout.pub_dialog_subissues, container, false)

        // Generated-binding style lookup: remembers which view is missing for the error below
        var missingId = R.id.dialog_subissues_loadclose
        val issueClose = ViewBindings.findChildViewById<View>(view, R.id.dialog_subissues_loadclose) as ImageButton?
        if (issueClose != null) {
            missingId = R.id.dialog_subissues_root
            if (ViewBindings.findChildViewById<View>(view, R.id.dialog_subissues_root) as ConstraintLayout? != null) {
                missingId = R.id.dialog_subissues_rootdecorator
                val issueRootDeco = ViewBindings.findChildViewById<View>(view, R.id.dialog_subissues_rootdecorator) as View?
                if (issueRootDeco != null) {
                    missingId = R.id.dialog_subissues_loadall
                    val issueLoadAll = ViewBindings.findChildViewById<View>(view, R.id.dialog_subissues_loadall) as Button?
                    if (issueLoadAll != null) {
                        missingId = R.id.dialog_subissues_recyclerview
                        val issueRecycler = ViewBindings.findChildViewById<View>(view, R.id.dialog_subissues_recyclerview) as RecyclerView?
                        if (issueRecycler != null) {
                            // The root of the binding is the inflated view itself, so the layout's
                            // top element must be a ConstraintLayout.
                            val issueRoot = view as ConstraintLayout
                            missingId = R.id.dialog_subissues_dialogname
                            val issueDialogName = ViewBindings.findChildViewById<View>(view, R.id.dialog_subissues_dialogname) as TextView?
                            if (issueDialogName != null) {
                                binding = ActivityBinding(issueRoot,issueClose,issueRootDeco,issueLoadAll,issueRecycler,issueDialogName);
                                // The indices 0, 1 and 2 tell the listeners apart for the close
                                // button, the root decorator and the load-all button.
                                issueClose.setOnClickListener(DialogClickListener(this, 0));
                                binding.rootDecorator.setOnClickListener(DialogClickListener(this, 1));
                                binding.loadAllButton.setOnClickListener(DialogClickListener(this, 2));

                                // The title is set only when both values exist and the list has an
                                // entry. For a first sub-issue named "Morning", it reads "Morning,
                                // " plus the formatted main-issue date, a space and the
                                // dialog-name string.
                                if(this.subIssues != null && this.mainIssue != null && this.subIssues!!.isNotEmpty()) {
                                    binding.dialogName.text = this.subIssues!![0].issueName + ", " + dateUtil.formatMpsDate(this.mainIssue!!.issueDate) + " " + getString(R.string.pub_subissuedialog_downloadall_dialogname);
                                }

                                // Horizontal and not reversed, so the first sub-issue sits at the
                                // start.
                                binding.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                                // Tells RecyclerView that adapter changes never resize the list
                                // itself, so it can skip relayouts of its own size.
                                binding.recyclerView.setHasFixedSize(true)
                                binding.recyclerView.adapter = issueAdapter.value as IssueItemAdapter

                                val spacingDecoration = ItemSpacingDecoration(1, this)
                                binding.recyclerView.addItemDecoration(spacingDecoration)

                                // With a null list the adapter keeps whatever items it already
                                // had.
                                if(this.subIssues != null) {
                                    (issueAdapter.value as IssueItemAdapter).setItems(this.subIssues!!)
                                }

                                binding.recyclerView.scrollToPosition(0);

                                // The property defaults to "true", so the button is hidden only
                                // when it is explicitly false.
                                if (assetsHelper.getPropertyAsBoolean("SHELF_SUBMUTATIONS_SHOW_LOADALL","true") == false) {
                                    binding.loadAllButton.visibility = View.GONE;
                                } else {
                                    binding.loadAllButton.visibility = View.VISIBLE;
                                }

                                // Registration must happen before the fragment is STARTED, which
                                // onCreateView satisfies; each result is handled in a coroutine on
                                // the dialog's lifecycleScope.
                                this.activityResultLauncher = registerForActivityResult(
                                    ActivityResultContracts.StartActivityForResult(),
                                    { result -> lifecycleScope.launch { openActivity(result) } }
                                );

                                return binding.root;
                            }
                        }
                    }
                }
            }
        }
        // Reached when any required view is absent; missingId names the first absent one, e.g. a
        // missing load-all button reports dialog_subissues_loadall.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.i("SubmutationsDialog -> onDestroyView");
        (issueAdapter.value as IssueItemAdapter).unregisterSubscriptions()
    }

    override fun onPause() {
        super.onPause()
        // Cleared on pause so isInForeground reflects only the resumed state.
        this.isInForeground = false
    }

    override fun onResume() {
        super.onResume()
        this.isInForeground = true
    }

    override fun onStart() {
        super.onStart()
        // Gravity is set first so that setLayout, which reapplies the window attributes, carries
        // it along with the full-screen size.
        getDialog()?.getWindow()?.getAttributes()?.gravity = Gravity.TOP
        getDialog()?.getWindow()?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        // The transparent background is inset at the top by the action bar height, keeping the
        // dialog's content below that area.
        getDialog()?.getWindow()?.setBackgroundDrawable(InsetDrawable(ColorDrawable(requireActivity().getColor(android.R.color.transparent)), 0,viewUtil.getActionBarSize(), 0, 0));
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Timber.i("SubmutationsDialog -> onViewCreated");
        // Sends the dialog-opened statistic once per view creation, and only when a main issue was
        // passed.
        if(this.mainIssue != null) {
            statsManager.sendIssueStatistic(StatsEvent.OpenSubissueDialog, this.mainIssue!!);
        }
    }

    /**
     * Shows through a manual transaction committed allowing state loss rather than the default show.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        // Container id 0 adds the dialog without placing it in any view of the host; it appears
        // through its own window.
        val ft = manager.beginTransaction()
        ft.add(0, this, tag)
        ft.commitAllowingStateLoss()
    }

}
