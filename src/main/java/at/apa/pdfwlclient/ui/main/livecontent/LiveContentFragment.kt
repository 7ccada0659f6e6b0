/*
 * Shows live content channels as pages of a ViewPager2, one LiveContentWebViewFragment per
 * channel, with tabs in the activity's TabLayout when there is more than one channel. When the
 * internet is connected, the presenter may be asked to load channels, and it calls
 * showLiveContent. That call builds the adapter, the tabs and the id-to-position map, then selects
 * the requested channel. The channel id and anchor come from the arguments or from the back stack
 * entry's saved state, and the anchor goes only to that channel's page. showChannel later moves to
 * a channel and loads a URL in its page, while the activity-owned tab strip is shown and hidden
 * across resume, pause and view destruction.
 */
package at.apa.pdfwlclient.ui.main.livecontent

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.livecontent.LiveContentChannel
import app.common.MainBaseFragment
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import state.AppEvent as GeneralEvent
import state.Logout
import state.SilentLogout
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.util.DialogStyle
import app.util.ViewHelper
import app.stats.StatsWrapperDefault as StatsEventWrapper
import s2.LiveContentBinding
import s2.TabLivecontentBinding
import timber.log.Timber
import app.livecontent.LiveContentViewModel as LiveContentPresenter
import app.livecontent.LiveContentView
import app.livecontent.LiveContentWebViewFragment
import java.lang.ref.WeakReference
import javax.inject.Inject

class LiveContentFragment :
    MainBaseFragment(),
    LiveContentView {
    /**
     * Injected in onCreate through fragmentComponent, so it is set before onViewCreated attaches
     * this view to it.
     */
    @Inject
    lateinit var liveContentPresenter: LiveContentPresenter

    private var _binding: LiveContentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    private var pagerAdapter: LiveContentPagerAdapter? = null
    /**
     * Belongs to the activity's layout, not this fragment's view, so it outlives the view;
     * onDestroyView hides it and strips its tabs and listener.
     */
    private lateinit var tabLayout: TabLayout
    private var tabMediator: TabLayoutMediator? = null
    private var tabColorListener: TabColorListener? = null
    private var currentPosition = 0

    private var channelId: String? = null
    private var anchor: String? = null

    private var liveContentChannels: MutableList<LiveContentChannel> = mutableListOf()
    /**
     * Maps a channel id to its pager position; showLiveContent fills it and showChannel reads it.
     * With a duplicate id the last index wins, and entries from an earlier list are not cleared.
     */
    private val channelIndices: MutableMap<String, Int> = HashMap()

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            Timber.d("LiveContentFragment OnPageChangeCallback onPageSelected: $position")

            currentPosition = position
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentComponent.inject(this)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clears items other fragments left in the shared menu before inflating this screen's
        // menu.
        menu.clear()
        inflater.inflate(R.menu.menu_livecontent, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LiveContentBinding.inflate(inflater, container, false)

        arguments?.let {
            channelId = it.getString("BUNDLE_LIVECONTENT_CHANNELID")
            anchor = it.getString("BUNDLE_LIVECONTENT_ANCHOR")
        }
        // MainActivity.navigateToLiveContent hands them to this tab's own back stack entry.
        findNavController().currentBackStackEntry?.savedStateHandle?.let {
            channelId = it.remove<String>("channelId") ?: channelId
            anchor = it.remove<String>("anchor") ?: anchor
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Tabs, mediator and listener are torn down here because the TabLayout survives this view;
        // a new view attaches fresh ones in setupTabLayout.
        tabLayout.visibility = View.GONE
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        tabMediator?.detach()
        tabMediator = null
        tabColorListener?.let { tabLayout.removeOnTabSelectedListener(it) }
        tabColorListener = null
        tabLayout.removeAllTabs()
        liveContentPresenter.detachView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        liveContentPresenter.attachView(this)

        // requireViewById throws if the activity has no such view, so this fragment needs a host
        // that provides the tab strip.
        tabLayout = requireActivity().requireViewById<TabLayout>(R.id.tabLayout_livecontent)
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)
        // Pages change only through tab clicks or setCurrentItem calls such as those in
        // showLiveContent and showChannel.
        binding.viewPager.isUserInputEnabled = false // Disable swipe
    }

    override fun showLiveContent(liveContent: MutableList<LiveContentChannel>) {
        Timber.d("LiveContent -> showLivecontent: %s", liveContent)

        liveContentChannels = liveContent
        // A new adapter on every call replaces the old one, so weak references to the previous
        // pages are dropped with it.
        pagerAdapter = LiveContentPagerAdapter(this, liveContent)

        with(binding) {
            viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
            viewPager.adapter = pagerAdapter
            // Keeps up to three pages on each side of the current one alive, which raises the
            // chance that getFragment finds a page for showChannel.
            viewPager.offscreenPageLimit = 3
        }

        // With one channel there are no tabs. With two or more, the pager is pushed down 48dp to
        // clear the tab strip above it.
        if (liveContentChannels.size > 1) {
            setupTabLayout()
            tabLayout.visibility = View.VISIBLE

            val margin = viewUtil.dpToPx(48f)
            val params = binding.viewPager.layoutParams as FrameLayout.LayoutParams
            params.topMargin = margin
            binding.viewPager.layoutParams = params
        }

        // Example: for channels a, b, c with channelId "b", the map gets a→0, b→1, c→2 and the
        // pager opens at 1; an unmatched channelId leaves it at 0.
        liveContent.forEachIndexed { index, channel ->
            channelIndices[channel.id] = index

            if (channelId == channel.id) {
                binding.viewPager.currentItem = index
            }
        }
    }

    override val screenName = "MAIN_LIVECONTENT"

    override val title: String
        get() = getString(R.string.bottombar_menu_livecontent)

    private fun setupTabLayout() {
        tabMediator?.detach()
        tabColorListener?.let { tabLayout.removeOnTabSelectedListener(it) }
        // The old listener is removed first so repeated showLiveContent calls do not stack color
        // listeners on the shared TabLayout.
        tabColorListener = TabColorListener().also { tabLayout.addOnTabSelectedListener(it) }

        // The mediator makes one tab per adapter item and calls configureTab for each, keeping tab
        // selection and pager position in step.
        tabMediator = TabLayoutMediator(tabLayout, binding.viewPager) { tab, position ->
            configureTab(tab, position)
        }.also { it.attach() }
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // liveContentChannels is the same list the adapter was built from, so every position the
        // mediator passes is in range.
        val currentChannel = liveContentChannels[position]

        val label = currentChannel.description
        tab.setCustomView(R.layout.tab_livecontent)

        tab.customView?.let {
            val tabBinding = TabLivecontentBinding.bind(it)

            tabBinding.title?.text = label
        }
    }

    override fun showChannel(channelId: String?, url: String?) {
        if (channelId != null) {
            // A null or unknown id does nothing: no page change and no load.
            val position = channelIndices[channelId]

            if (position != null) {
                if (binding.viewPager.currentItem != position) {
                    binding.viewPager.setCurrentItem(position)
                }

                // The page comes from a weak reference, so if it was never created or has been
                // collected, the URL is silently not loaded. loadContent gets the channel's own
                // URL plus the requested one.
                pagerAdapter?.getFragment(position)?.run { liveContentChannel?.let { loadContent(it.url, url) } }
            }
        }
    }

    inner class LiveContentPagerAdapter(
        fa: Fragment,
        private val liveContentChannels: List<LiveContentChannel>
    ) : FragmentStateAdapter(fa) {
        override fun getItemCount(): Int {
            return liveContentChannels.size
        }

        /**
         * Weak references let FragmentStateAdapter drop pages it destroys without this map keeping
         * them alive.
         */
        private val fragmentRefs = SparseArray<WeakReference<LiveContentWebViewFragment>>()

        fun getFragment(position: Int): LiveContentWebViewFragment? =
            fragmentRefs.get(position)?.get()

        override fun createFragment(position: Int): Fragment {
            // Only the page of the requested channel gets the anchor; every other page, and the
            // requested one when anchor is null, gets an empty string.
            val finalAnchor = if (channelId == liveContentChannels[position].id) {
                anchor ?: ""
            } else {
                ""
            }
            val fragment = LiveContentWebViewFragment().apply { arguments = bundleOf("BUNDLE_LIVECONTENT_CHANNEL" to liveContentChannels[position], "BUNDLE_LIVECONTENT_ANCHOR" to finalAnchor) }
            Timber.d(
                "LiveContent -> ScreenSlidePagerAdapter createFragment position=%s, fragment=%s, classInfo=%s",
                position,
                fragment.screenName,
                fragment.logTag
            )
            fragmentRefs.put(position, WeakReference(fragment))
            return fragment
        }

        fun pauseAll() {
            // Visits positions from 0 up to the number of stored references; a position whose page
            // is gone is skipped. Each live page reloads its channel URL with no anchor.
            for (i in 0 until fragmentRefs.size()) {
                getFragment(i)?.run { liveContentChannel?.let { loadContent(it.url, null) } }
            }
        }

        fun resumeAll() {
            for (i in 0 until fragmentRefs.size()) {
                getFragment(i)?.run { liveContentChannel?.let { loadContent(it.url, null) } }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Sends the live content statistic on every resume, not only on first display.
        statsManager.sendStatistic(StatsEventWrapper(StatsEvent.LiveContent))

        if (liveContentChannels.size > 1) {
            tabLayout.visibility = View.VISIBLE
        }

        // The current page resumes with this tab (ViewPager2 holds its pages' lifecycle at the
        // host's), so it needs no call of its own.
    }

    override fun onPause() {
        super.onPause()
        tabLayout.visibility = View.GONE
        // The current page pauses with this tab (see onResume).
    }

    override fun onGeneralEvent(event: GeneralEvent) {
        when (event) {
            // The general events of this version carry no login (only the logouts): the pages'
            // reload for a login (pagerAdapter.pauseAll) has no event to run on.
            is Logout, is SilentLogout -> {
                Timber.i("GeneralEvent -> collect Logout in $screenName -> reloadFragmentsForLogout")
                // On logout each live page reloads its channel URL with no anchor.
                if (liveContentChannels.isNotEmpty()) {
                    pagerAdapter?.resumeAll()
                }
            }

            else -> Unit
        }
    }

    override fun onInternetConnected() {
        super.onInternetConnected()

        binding.noConnection.noconnection.visibility = View.GONE
        binding.viewPager.visibility = View.VISIBLE

        // The swap back to the pager happens first; a fetch may still be skipped if channels are
        // cached and fresh.
        loadLiveContentIfNeeded()
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        ViewHelper.bindErrorLayout(DialogStyle.wideStyle, binding.noConnection.noconnection)

        binding.noConnection.noconnection.visibility = View.VISIBLE
        binding.viewPager.visibility = View.GONE
    }

    private fun loadLiveContentIfNeeded() {
        // 43200 * 1000 ms is 12 hours. Example: channels shown and the last fetch 13 hours ago
        // triggers a load; 2 hours ago skips it unless the list is empty.
        if (liveContentChannels.isEmpty() || System.currentTimeMillis() - preferencesHelper.liveContentTimestamp > (43200 * 1000)) {
            // The timestamp is stored before the call, so a failed call is not retried for 12
            // hours unless the list is still empty.
            preferencesHelper.liveContentTimestamp = System.currentTimeMillis()

            // liveContentChannels is empty OR 12 hours passed -> do call

            Timber.d("LiveContent -> liveContentChannels is empty OR 12 hours passed -> do call!")

            // lifecycleScope cancels this load when the fragment is destroyed.
            lifecycleScope.launch {
                liveContentPresenter.loadLiveContent()
            }
        }
    }

    /**
     * Recolors a tab only when its custom view is itself a TextView; any other custom view is left
     * unchanged.
     */
    private class TabColorListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.customView?.let { customView ->
                if (customView is TextView) {
                    val ctx = customView.context
                    customView.setTextColor(ContextCompat.getColor(ctx, R.color.toolbar_tab_text_selected))
                }
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            tab?.customView?.let { customView ->
                if (customView is TextView) {
                    val ctx = customView.context
                    customView.setTextColor(ContextCompat.getColor(ctx, R.color.toolbar_tab_text))
                }
            }
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }
    }

    private val mutex = Mutex()

    /**
     * Runs blocks one at a time on this fragment's mutex. Kotlin's Mutex is not reentrant, so
     * calling runLocked from inside a block suspends forever.
     */
    suspend fun runLocked(block: suspend () -> Unit) {
        mutex.withLock {
            block()
        }
    }

    companion object {
        /**
         * Stores the keys that onCreateView reads; a later value in the saved state handle
         * overrides them.
         */
        fun newInstance(channelId: String?, anchor: String?): LiveContentFragment {
            return LiveContentFragment().apply {
                arguments = Bundle().apply {
                    putString("BUNDLE_LIVECONTENT_CHANNELID", channelId)
                    putString("BUNDLE_LIVECONTENT_ANCHOR", anchor)
                }
            }
        }
    }
}
