/*
 * Hosts a two-page ViewPager2. When the activity has the personal TabLayout, a TabLayoutMediator
 * links the tabs to the pager. onViewCreated sets up the pager, the mediator and the tab
 * reference, and onDestroyView releases them. In between, setActionModeActive switches swiping and
 * tab visibility.
 */
package personal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.bookmarks.BookmarksFragment
import app.mvp.BaseFragment
import at.apa.pdfwlclient.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import databinding.FragmentPersonalBinding
import ui.myissues.MyIssuesFragment

/**
 * The personal tab: my downloaded issues (page 0) and bookmarks (page 1) in a pager, with their
 * tabs in the activity's personal tab layout. While a page is selecting items (its action mode is
 * active), paging and the tabs are held still.
 */
class PersonalFragment : BaseFragment() {

    private var binding: FragmentPersonalBinding? = null

    /** The tab layout lives in the activity's layout; absent there, the pages show without tabs. */
    private var tabLayout: TabLayout? = null

    private var tabLayoutMediator: TabLayoutMediator? = null

    /** The page shown; PersonalPageChangeCallback keeps it current. */
    var currentPage = 0

    /**
     * One instance for the fragment's whole life, so the object that was registered is the one
     * unregistered.
     */
    private val pageChangeCallback = PersonalPageChangeCallback(this)

    override val title: String
        get() = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentPersonalBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewPager = binding!!.viewPager
        // Built with this fragment, so the pages are child fragments that follow its lifecycle.
        viewPager.adapter = PagesAdapter(this)
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
        // as? gives null when the view is missing or is not a TabLayout, and that skips the tab
        // setup.
        tabLayout = requireActivity().findViewById<View>(R.id.tabLayout_personal) as? TabLayout
        tabLayout?.let { tabs ->
            tabs.visibility = View.VISIBLE
            // Each tab gets the tab_personal view. Position 0 gets the my issues title and any
            // other position the bookmarks title, matching PagesAdapter.
            tabLayoutMediator = TabLayoutMediator(tabs, viewPager) { tab, position ->
                tab.setCustomView(R.layout.tab_personal)
                tab.customView?.findViewById<TextView>(R.id.tab_title)?.text =
                    getString(if (position == 0) R.string.myissues_tabpager_title else R.string.bookmarks_tabpager_title)
            }.also { it.attach() }
        }
    }

    /**
     * Called by the pages when their selection (action mode) starts or ends: while it is active the
     * user cannot swipe to the other page or switch tabs.
     */
    fun setActionModeActive(active: Boolean) {
        binding?.viewPager?.isUserInputEnabled = !active
        tabLayout?.visibility = if (active) View.GONE else View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The tabs belong to the activity, so they are detached and hidden with this view.
        tabLayoutMediator?.detach()
        tabLayoutMediator = null
        tabLayout?.visibility = View.GONE
        tabLayout = null
        // Unregistered while the binding still exists, since the pager cannot be reached once
        // binding is null.
        binding?.viewPager?.unregisterOnPageChangeCallback(pageChangeCallback)
        binding = null
    }

    private class PagesAdapter(parent: Fragment) : FragmentStateAdapter(parent) {
        /**
         * Two pages: createFragment maps 0 to MyIssuesFragment and every other position to
         * BookmarksFragment.
         */
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment =
            if (position == 0) MyIssuesFragment() else BookmarksFragment()
    }
}
