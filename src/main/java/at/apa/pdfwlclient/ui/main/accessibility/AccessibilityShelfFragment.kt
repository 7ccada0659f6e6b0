/*
 * Shows a list of accessibility issues in a fragment that also serves as the view for an injected
 * presenter. The presenter is injected in onCreate, attached in onViewCreated and detached in
 * onDestroyView. Between those calls it pushes data back through showAccessibilityIssues and
 * setRegionName. The inner adapter shows each issue's date and passes row clicks to the fragment.
 * The fragment opens downloaded issues in the accessibility reader and all others through
 * openIssueWithParameters. Each time the fragment is shown, it reloads the last issues it received
 * and tracks a stats event.
 */
package at.apa.pdfwlclient.ui.main.accessibility

import accessibilityshelf.AccessibilityShelfPresenter
import accessibilityshelf.AccessibilityShelfView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.AccessibilityIssue
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.whitelabel.R
import databinding.AccessibilityShelfBinding
import event.Event
import extension.addDivider
import extension.makeVisible
import javax.inject.Inject
import kotlinx.coroutines.launch
import stats.StatsEventWrapper

class AccessibilityShelfFragment : MainBaseFragment(), AccessibilityShelfView {

    /**
     * Assigned in onCreateView, so any callback that reaches the binding before the view exists
     * throws.
     */
    private lateinit var binding: AccessibilityShelfBinding

    // the adapter containing the issue data
    private var adapter: AccessibilityIssueAdapter? = null

    // the loaded issues to show in adapter
    private var accessibilityIssues: List<AccessibilityIssue> = emptyList()

    @Inject
    lateinit var accessibilityShelfPresenter: AccessibilityShelfPresenter

    /**
     * Setup the recyclerview with adapter for displaying the issues and
     * add click handler
     */
    private fun setupRecyclerView() {
        // A new adapter is built for every view creation and starts empty; its rows arrive only
        // through showAccessibilityIssues.
        adapter = AccessibilityIssueAdapter()

        // setup recyclerview to support list display
        val recyclerView: RecyclerView = binding.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        recyclerView.adapter = adapter
        recyclerView.addDivider(R.drawable.divider_accessibility_shelf)

        // issue selection => open issue
        adapter?.setOnIssueClickListener {
            // Downloaded issues start AccessibilityIssueActivity directly; any other issue goes
            // through openIssueWithParameters with null for both optional arguments and -1 for the
            // last.
            if (it.isDownloaded) {
                startActivity(AccessibilityIssueActivity.newIntent(requireActivity(), it.issueId))
            } else {
                openIssueWithParameters(it.issueId, null, null, -1)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before onViewCreated, which reads the lateinit presenter and would
        // otherwise throw.
        component.inject(this)
    }

    override val screenName = "MAIN_ACCESSIBILITYSHELF"

    override fun onEventReceived(event: Event) {
        // no events are handled
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AccessibilityShelfBinding.inflate(layoutInflater, container, false)

        setupRecyclerView()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Pairs with attach in onViewCreated, so the presenter stops calling back into a view that
        // is being torn down.
        accessibilityShelfPresenter.detach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        accessibilityShelfPresenter.attach(this)


        // Each observe call gets its own coroutine, so observeIssues never waits for
        // observePresenter to return.
        lifecycleScope.launch {
            accessibilityShelfPresenter.observePresenter()
        }

        lifecycleScope.launch {
            accessibilityShelfPresenter.observeIssues()
        }
    }

    override fun getTitle() = getString(R.string.bottombar_menu_accessibilityshelf)

    override fun showAccessibilityIssues(accessibilityIssues: List<AccessibilityIssue>) {
        // Kept so that onShowFragment can hand the same list back to the presenter's loadIssues.
        this.accessibilityIssues = accessibilityIssues
        adapter?.updateIssues(accessibilityIssues)
    }

    override fun onInternetConnected() {
        super.onInternetConnected()

        // The progress view is visible while online; offline it becomes INVISIBLE, which hides it
        // but keeps its layout space.
        binding.progressView.visibility = View.VISIBLE
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        binding.progressView.visibility = View.INVISIBLE
    }

    override fun onShowFragment() {
        super.onShowFragment()
        // An empty list, for example before the presenter has delivered anything, skips the
        // reload. The stats event below is tracked either way.
        if (accessibilityIssues.isNotEmpty()) {
            lifecycleScope.launch {
                accessibilityShelfPresenter.loadIssues(accessibilityIssues)
            }
        }

        statsManager.track(StatsEventWrapper(StatsEvent.AccessibilityShelf))
    }

    override fun setRegionName(regionName: String) {
        binding.accessibilityHeader.text = regionName
        // The header is revealed only once a region name has been delivered.
        binding.accessibilityHeader.makeVisible()
    }

    /**
     * Declared inner so that onBindViewHolder can call the fragment's getString.
     */
    inner class AccessibilityIssueAdapter(
        private var dataSet: List<AccessibilityIssue> = emptyList()) : RecyclerView.Adapter<AccessibilityIssueAdapter.IssueViewHolder>() {

        // issue click listener as lambda
        private var onIssueClick: ((AccessibilityIssue) -> Unit)? = null

        inner class IssueViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val issueNameView: TextView = itemView.findViewById(R.id.accessibility_shelf_issuename)
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): IssueViewHolder {
            // set layout
            val view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.item_accessibilityshelf, viewGroup, false)

            return IssueViewHolder(view)
        }

        fun setOnIssueClickListener(listener: (AccessibilityIssue) -> Unit) {
            this.onIssueClick = listener
        }

        override fun getItemCount(): Int {
            return dataSet.size
        }

        fun updateIssues(accessibilityIssues: List<AccessibilityIssue>) {
            this.dataSet = accessibilityIssues

            // No diff is computed, so every visible row is rebound.
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(viewHolder: IssueViewHolder, position: Int) {
            val issue: AccessibilityIssue = dataSet[position]

            // Example: a downloaded issue whose date is D shows as D, a space, then the readable
            // label; an issue that is not downloaded shows D alone.
            viewHolder.issueNameView.text = issue.date +  (if (issue.isDownloaded) " " +
                    getString(R.string.accessibility_talkback_shelf_readable)
            else "")
            // The lambda captures this row's issue at bind time. If no listener has been set, a
            // click does nothing.
            viewHolder.issueNameView.setOnClickListener { onIssueClick?.invoke(issue) }
        }
    }

    companion object {
        /**
         * Creates the fragment without an arguments bundle.
         */
        fun newInstance(): AccessibilityShelfFragment {
            return AccessibilityShelfFragment()
        }
    }
}
