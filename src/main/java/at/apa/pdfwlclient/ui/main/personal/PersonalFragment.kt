/*
 * Hosts a two-page ViewPager2 with a MyIssuesFragment at position 0 and a BookmarksFragment at
 * position 1. The pager is tied to a TabLayout that lives in the activity, not in this fragment's
 * own layout. The adapter keeps weak references to the pages it creates, so show and hide events
 * can be forwarded to the current page both when this fragment is shown or hidden and when the
 * pager changes page. setNavigationEnabled switches the activity's navigation one way and the tab
 * bar and swiping the other way. tabLayout is lateinit and assigned only in onViewCreated, so
 * methods that touch it must not run before that.
 */
package at.apa.pdfwlclient.ui.main.personal

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.ui.main.personal.bookmarks.BookmarksFragment
import at.apa.pdfwlclient.ui.main.personal.myissues.MyIssuesFragment
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import timber.log.Timber
import databinding.FragmentPersonalBinding
import databinding.TabPersonalBinding
import java.lang.ref.WeakReference

class PersonalFragment : MainBaseFragment() {

    companion object {
        fun newInstance(): PersonalFragment = PersonalFragment()

        /**
         * Positions 0 and 1 get titles from string resources, and any other position gets an empty
         * title. The tab_personal layout is set as the tab's custom view and bound so its tabTitle
         * view shows the text.
         */
        private fun configureTab(fragment: PersonalFragment, tab: TabLayout.Tab, position: Int) {
            val title = when(position) {
                0 -> fragment.requireActivity().getString(R.string.myissues_tabpager_title)
                1 -> fragment.requireActivity().getString(R.string.bookmarks_tabpager_title)
                else -> ""
            }
            tab.setCustomView(R.layout.tab_personal)
            val tabBinding = tab.customView?.let { customView -> TabPersonalBinding.bind(customView) }
            tabBinding?.tabTitle?.text = title
        }
    }

    private var _binding: FragmentPersonalBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window _binding is null and
     * the !! throws.
     */
    private val binding get() = _binding!!
    /**
     * Refers to a view owned by the activity, which outlives this fragment's view.
     */
    private lateinit var tabLayout:TabLayout
    private var adapter: ScreenSlidePagerAdapter? = null
    /**
     * Page last reported by pageChangeCallback. It starts at 0, so page 0 counts as current before
     * any callback arrives.
     */
    private var currentPosition = 0

    override fun getTitle(): String {
        return ""
    }

    /**
     * The logic is inverted on purpose: disabling the activity navigation turns on swiping and
     * shows the tabs, while enabling it turns swiping off and hides the tabs.
     */
    fun setNavigationEnabled(isEnabled:Boolean) {
        if (!isEnabled) {
            (activity as MainActivity?)?.setNavigationEnabled(false)
            setSwipeEnabled(true)
            setTabLayoutVisible(true)
        }
        else {
            (activity as MainActivity?)?.setNavigationEnabled(true)
            setSwipeEnabled(false)
            setTabLayoutVisible(false)
        }
    }

    fun setSwipeEnabled(isSwipeEnabled:Boolean) {
        binding.viewPager.isUserInputEnabled = isSwipeEnabled
    }

    private fun setTabLayoutVisible(isVisible:Boolean) {
        if (!isVisible) {
            tabLayout.visibility = View.GONE
        }
        else {
            tabLayout.visibility = View.VISIBLE
        }
    }

    override fun onHideFragment() {
        super.onHideFragment()
        // Only the current page receives the event. getFragment returns null if that page was
        // never created or its reference was cleared, and then nothing is forwarded.
        when(currentPosition) {
            0 -> (adapter?.getFragment(0) as MyIssuesFragment?)?.onHideFragment()
            1 -> (adapter?.getFragment(1) as BookmarksFragment?)?.onHideFragment()
        }
        setTabLayoutVisible(false)
    }

    override fun onShowFragment() {
        super.onShowFragment()
        // The tabs are made visible before the current page is told it is shown.
        setTabLayoutVisible(true)
        when(currentPosition) {
            0 -> (adapter?.getFragment(0) as MyIssuesFragment?)?.onShowFragment()
            1 -> (adapter?.getFragment(1) as BookmarksFragment?)?.onShowFragment()
        }
    }

    override fun getScreenName(): String {
        return "MAIN_PERSONAL"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        _binding = FragmentPersonalBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The tab layout belongs to the activity, so it is hidden and its listeners cleared here.
        // Otherwise a recreated view would add a second selection listener on top of the old one.
        // The callback is unregistered before _binding is cleared because binding throws once it
        // is null.
        setTabLayoutVisible(false)
        tabLayout.clearOnTabSelectedListeners()
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = ScreenSlidePagerAdapter(this)

        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)
        // A limit of 2 lets the pager keep both pages alive offscreen rather than recreating them
        // on each swipe.
        binding.viewPager.offscreenPageLimit = 2
        binding.viewPager.adapter = adapter

        // Found through the activity, not through binding.
        tabLayout = requireActivity().findViewById(R.id.tabLayout_personal)

        setupTabLayout()
        // Swiping starts enabled, matching the state that setNavigationEnabled(false) produces.
        setSwipeEnabled(true)
    }

    private fun setupTabLayout() {
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.let {
                    // The colour changes only when the tab's custom view is itself a TextView;
                    // otherwise it stays as the layout sets it.
                    if (it is TextView) {
                        it.setTextColor(
                            ContextCompat.getColor(
                                requireActivity(),
                                R.color.toolbar_tab_text_selected
                            )
                        )
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.let {
                    if (it is TextView) {
                        it.setTextColor(
                            ContextCompat.getColor(
                                requireActivity(),
                                R.color.toolbar_tab_text
                            )
                        )
                    }
                }
            }
        })

        // When attached, the mediator calls configureTab for every adapter position and keeps tab
        // selection and pager position in step.
        val tabLayoutMediator = TabLayoutMediator(tabLayout, binding.viewPager)
        {
                tab, position ->
            configureTab(this, tab, position) }
        tabLayoutMediator.attach()
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            Timber.d("## PersonalFragment -> OnPageChangeCallback onPageSelected: $position")
            // Repeated reports of the same position are ignored. For example, moving from page 0
            // to page 1 sets currentPosition to 1, hides MyIssuesFragment and shows
            // BookmarksFragment. A first onPageSelected(0) does nothing, since currentPosition
            // already starts at 0.
            if (position != currentPosition) {
                currentPosition = position
                when(currentPosition) {
                    0 -> {
                        (adapter?.getFragment(0) as MyIssuesFragment?)?.onShowFragment()
                        (adapter?.getFragment(1) as BookmarksFragment?)?.onHideFragment()
                    }
                    1 -> {
                        (adapter?.getFragment(0) as MyIssuesFragment?)?.onHideFragment()
                        (adapter?.getFragment(1) as BookmarksFragment?)?.onShowFragment()
                    }
                }
            }
        }
    }

    inner class ScreenSlidePagerAdapter(parentFragment: Fragment)
        : FragmentStateAdapter(parentFragment) {

        /**
         * Weak references let pages that FragmentStateAdapter has released be collected; get()
         * then returns null.
         */
        private val fragmentRefs = SparseArray<WeakReference<BaseFragment>>()

        override fun getItemCount(): Int {
            return 2
        }

        override fun createFragment(position: Int): BaseFragment {
            // Position 0 yields a MyIssuesFragment, and any other position yields a
            // BookmarksFragment.
            val fragment = if (position == 0) MyIssuesFragment.newInstance() else BookmarksFragment.newInstance()
            Timber.d("## PersonalFragment -> ScreenSlidePagerAdapter createFragment position=$position, classInfo=${fragment.debugName}")
            fragmentRefs.put(position, WeakReference(fragment))
            return fragment
        }

        /**
         * Item ids equal positions, so containsItem can look an id up in fragmentRefs by index.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun containsItem(itemId: Long): Boolean {
            // An id counts as present once a fragment has been created at that position, even if
            // its weak reference has since been cleared.
            return fragmentRefs[itemId.toInt()] != null
        }

        fun getFragment(position:Int):BaseFragment? {
            return fragmentRefs[position]?.get()
        }
    }
}
