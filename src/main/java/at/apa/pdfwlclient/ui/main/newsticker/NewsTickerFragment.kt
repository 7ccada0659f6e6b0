/*
 * Shows the news ticker channels as swipeable pages, one NewsTickerItemFragment per channel, in a
 * ViewPager2. When there is more than one channel, it also shows matching tabs in the activity's
 * shared TabLayout. The presenter loads the channels and hands them back through onChannelsLoaded,
 * which stores them in the view model and rebuilds the pager, the tabs and the swipe-to-refresh
 * handler. A push target (channelId plus newsItemId) arrives through the arguments or
 * setPushTarget and stays pending until switchToChannel or createFragment uses it. refreshContent
 * chooses between reloading the channels and refreshing the pages that already exist.
 */
package at.apa.pdfwlclient.ui.main.newsticker

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.util.forEach
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.whitelabel.R

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import databinding.FragmentNewstickerBinding
import databinding.TabNewstickerBinding

import events.GeneralEvent

import timber.log.Timber

import newsticker.NewsTickerPresenter
import newsticker.NewsTickerView
import newsticker.NewsTickerViewModel

import stats.NewsTickerChannelStatsEvent
import stats.StatsEventWrapper

import util.ErrorState.ErrorType

import java.lang.ref.WeakReference

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class NewsTickerFragment : MainBaseFragment(), NewsTickerView {
    
    lateinit var newsTickerPresenter: NewsTickerPresenter
    
    private val viewModel: NewsTickerViewModel by viewModels()
    private var binding: FragmentNewstickerBinding? = null
    private var pagerAdapter: ChannelPagerAdapter? = null
    private lateinit var tabLayout: TabLayout
    private var tabMediator: TabLayoutMediator? = null
    private var tabColorListener: TabColorListener? = null
    /**
     * Written by pageChangeCallback and read again after a configuration change, so the page that
     * was showing can be selected once more.
     */
    private var currentPosition = 0
    /**
     * Pending push target; it is cleared to null once a page has taken its news item, so the same
     * target is not applied twice.
     */
    private var channelId: String? = null
    private var newsItemId: String? = null
    /**
     * Kept so loadNewsTickerChannels can tell whether a load is still running.
     */
    private var loadJob: Job? = null
    
    /**
     * Indexes viewModel.channels with the selected position, so the view model must already hold
     * the channels the pager adapter was built from.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            Timber.d("NewsTickerFragment OnPageChangeCallback onPageSelected: $position")
            currentPosition = position
            statsManager.send(
                NewsTickerChannelStatsEvent(
                    StatsEvent.PresentNewsTickerChannel,
                    viewModel.channels[currentPosition].name,
                    viewModel.channels[currentPosition].statsLabel,
                ),
            )
        }
    }
    
    /**
     * Item ids equal positions, so a page keeps its fragment state only by position, not by
     * channel.
     */
    inner class ChannelPagerAdapter(
        fa: Fragment,
        private val channels: List<NewsTickerChannel>,
    ) : FragmentStateAdapter(fa) {
        
        /**
         * Weak references keyed by position, so holding a page here does not keep it alive; an
         * entry stays after its fragment is collected, and get() then returns null.
         */
        private var fragments = SparseArray<WeakReference<BaseFragment>>()
        
        override fun getItemCount(): Int = channels.size
        
        override fun getItemId(position: Int): Long = position.toLong()
        
        /**
         * A new adapter starts with an empty map, so containsItem is false for every id until
         * createFragment has run for that position.
         */
        override fun containsItem(itemId: Long): Boolean = fragments[itemId.toInt()] != null
        
        override fun createFragment(position: Int): Fragment {
            // the channel of a pushed news item is opened with that news item
            val pushNewsTickerItemGuid: String?
            if (channels[position].channelId == channelId) {
                pushNewsTickerItemGuid = newsItemId
                channelId = null // reset
            } else {
                pushNewsTickerItemGuid = null
            }
            
            val fragment = NewsTickerItemFragment.create(
                position = position,
                pushNewsTickerItemGuid = pushNewsTickerItemGuid,
            )
            Timber.d(
                "NewsTicker -> ScreenSlidePagerAdapter createFragment position=$position, fragment=${fragment.debugName}, pushNewsTickerItemGuid: $pushNewsTickerItemGuid",
            )
            fragments.put(position, WeakReference(fragment))
            return fragment
        }
        
        fun getFragments(): SparseArray<WeakReference<BaseFragment>> = fragments
        
        fun getFragmentAt(position: Int): NewsTickerItemFragment? {
            // Returns null when no page was created at that position or when it has been
            // collected.
            return fragments[position]?.get() as NewsTickerItemFragment?
        }
    }
    
    override fun getTitle(): String = getString(R.string.bottombar_menu_calvitra)
    
    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        menu.clear()
        menuInflater.inflate(R.menu.menu_newsticker, menu)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen here, before onViewCreated uses newsTickerPresenter.
        component.inject(this)
        
        setHasOptionsMenu(true)
    }
    
    override fun getScreenName(): String = "MAIN_NEWSTICKER"
    
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        binding = FragmentNewstickerBinding.inflate(inflater, container, false)
        
        // Reads the push target that newInstance put into the arguments.
        arguments?.let {
            channelId = it.getString(BUNDLE_NEWSTICKER_CHANNELID)
            newsItemId = it.getString(BUNDLE_NEWSTICKER_NEWSITEMID)
        }
        Timber.d("onCreateView channelId: $channelId, newsItemId: $newsItemId")
        
        return binding!!.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        newsTickerPresenter.attachView(this)
        
        // The TabLayout belongs to the activity, not to this fragment's binding, so onDestroyView
        // has to hide and empty it itself.
        tabLayout = requireActivity().findViewById(R.id.tabLayout_newsTicker)
        
        binding!!.viewPager.registerOnPageChangeCallback(pageChangeCallback)
        
        // The view model outlives the view, so a re-created view rebuilds the pager from the
        // cached channels without loading them again.
        if (viewModel.channels.isNotEmpty()) {
            onChannelsLoaded(viewModel.channels)
        }
    }
    
    override fun refreshContent() {
        super.refreshContent()
        
        if (isViewCreated) {
            // Reloads when there are no channels or when the last update is older than
            // PULL_FEED_DELAY_MS. For example, an update 5 hours ago gives 18,000,000 ms, which is
            // more than 14,400,000, so the channels are loaded; otherwise only the existing pages
            // refresh.
            if (viewModel.channels.isEmpty() || (System.currentTimeMillis() - preferencesHelper.getLastNewsTickerUpdate() > PULL_FEED_DELAY_MS)) {
                Timber.d("NewsTicker -> newsTickerChannels.isEmpty or 4 hours have passed")
                loadNewsTickerChannels()
            } else {
                refreshAllFeeds()
            }
        }
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // The shared TabLayout outlives this view, so the mediator, the colour listener and the
        // tabs are all removed here; otherwise the next view would find stale tabs and duplicate
        // listeners.
        binding!!.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        tabLayout.visibility = View.GONE
        tabMediator?.detach()
        tabMediator = null
        tabColorListener?.let { tabLayout.removeOnTabSelectedListener(it) }
        tabColorListener = null
        tabLayout.removeAllTabs()
        newsTickerPresenter.detachView()
        
        binding = null
    }
    
    private fun setupTabs() {
        // onChannelsLoaded can run more than once, so the previous mediator and listener are
        // removed before new ones are attached.
        tabMediator?.detach()
        tabColorListener?.let { tabLayout.removeOnTabSelectedListener(it) }
        tabColorListener = TabColorListener().also { tabLayout.addOnTabSelectedListener(it) }
        // Each tab gets the tab_newsticker layout with the channel name of its page.
        tabMediator = TabLayoutMediator(tabLayout, binding!!.viewPager) { tab, viewPosition ->
            val channelLabel = viewModel.channels[viewPosition].name
            
            tab.setCustomView(R.layout.tab_newsticker)
            tab.customView?.let { tabView ->
                TabNewstickerBinding.bind(tabView)?.tab_label?.text =
                    channelLabel
            }
        }.also { it.attach() }
    }
    
    private fun loadNewsTickerChannels() {
        // skip the call while a previous load is still running
        val job = loadJob
        // A second call while the job is active is ignored; a finished or cancelled job allows a
        // new load.
        if ((job == null) || !job.isActive) {
            loadJob = lifecycleScope.launch {
                newsTickerPresenter.loadChannels()
            }
        } else {
            Timber.w("NewTicker -> loadContentTypesAndParseNewsTicker job was already started, skip second call")
        }
    }
    
    private fun refreshAllFeeds() {
        Timber.d("NewsTicker -> ScreenSlidePagerAdapter refresh all feeds")
        // Only pages that are still alive and have a view are refreshed; collected entries and
        // pages without a view are skipped.
        pagerAdapter?.getFragments()?.let { fragments ->
            // refresh fragments
            fragments.forEach { position, wr ->
                val fragment = wr.get() as NewsTickerItemFragment?
                if ((fragment != null) && fragment.isViewCreated) {
                    Timber.d("NewsTicker -> ScreenSlidePagerAdapter refresh ${fragment.debugName}")
                    fragment.refreshFeed()
                } else {
                    Timber.w("NewsTicker -> ScreenSlidePagerAdapter, view not created yet! do not refresh ${fragment?.debugName}")
                }
            }
        }
    }
    
    override fun onShowFragment() {
        super.onShowFragment()
        statsManager.send(StatsEventWrapper(StatsEvent.NewsTicker))
        // Tabs are shown only when there are at least two channels.
        if (viewModel.channels.size > 1) {
            tabLayout.visibility = View.VISIBLE
        }
    }
    
    override fun onHideFragment() {
        super.onHideFragment()
        
        tabLayout.visibility = View.GONE
    }
    
    override fun onInternetConnected() {
        super.onInternetConnected()
        
        if (viewModel.channels.isEmpty()) {
            loadNewsTickerChannels()
        }
        
        // Undoes the error state set by onNoInternetConnection.
        binding!!.noConnection.noconnection.visibility = View.INVISIBLE
        binding!!.viewPager.visibility = View.VISIBLE
        binding!!.swipeRefresh.isEnabled = true
    }
    
    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        
        // The error state is shown only when there are no channels, so content already loaded
        // stays visible while offline.
        if (viewModel.channels.isEmpty()) {
            viewUtil.showErrorState(
                ErrorType.NO_CONNECTION,
                binding!!.noConnection.noconnection,
            )
            binding!!.noConnection.noconnection.visibility = View.VISIBLE
            binding!!.viewPager.visibility = View.INVISIBLE
            binding!!.swipeRefresh.isEnabled = false
        }
    }
    
    override fun onChannelsLoaded(newsTickerChannels: List<NewsTickerChannel>) {
        viewModel.setChannels(newsTickerChannels)
        
        // A new adapter replaces the old one, so its map of created pages starts empty again.
        pagerAdapter = ChannelPagerAdapter(this, viewModel.channels)
        binding!!.viewPager.run {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            adapter = pagerAdapter
            // Keeps up to 3 pages on each side of the current one alive, so refreshAllFeeds can
            // reach them.
            offscreenPageLimit = 3
        }
        
        if (viewModel.channels.size > 1) {
            setupTabs()
            if (isFragmentVisible()) {
                tabLayout.visibility = View.VISIBLE
            }
            
            // The 48 dp top margin is applied only in the multi-channel case, where the tabs are
            // set up.
            val topMargin = viewUtil.convertDpToPx(48f)
            val layoutParams =
                binding!!.swipeRefresh.layoutParams as FrameLayout.LayoutParams
            layoutParams.topMargin = topMargin
            binding!!.swipeRefresh.layoutParams = layoutParams
            
            // A push target that arrived before the channels were loaded is applied now that the
            // pager has its adapter.
            channelId?.let {
                switchToChannel()
            }
        }
        
        binding!!.swipeRefresh.setOnRefreshListener {
            refreshAllFeeds()
            // The refresh indicator is turned off right after the pages are asked to refresh; it
            // does not wait for them to finish.
            binding!!.swipeRefresh.isRefreshing = false
        }
    }
    
    /**
     * If the channels are not loaded yet, the target stays pending until onChannelsLoaded or
     * createFragment uses it.
     */
    fun setPushTarget(channelId: String?, newsItemId: String?) {
        this.channelId = channelId
        this.newsItemId = newsItemId
        if (viewModel.channels.isNotEmpty()) {
            switchToChannel()
        }
    }
    
    private fun switchToChannel() {
        // indexOfFirst returns -1 when no channel matches; then nothing happens and channelId
        // stays set.
        val position = viewModel.channels.indexOfFirst { it.channelId == channelId }
        
        Timber.d("NewsTicker -> switchToNewsTickerChannel channelId: $channelId, newsItemId: $newsItemId, position: $position, channels: ${viewModel}.newsTickerChannels")
        
        if (position > -1) {
            binding!!.viewPager.setCurrentItem(position)
            if (newsItemId == null) {
                channelId = null
            } else {
                // If that page's fragment has not been created yet, channelId stays set, so
                // createFragment passes newsItemId when the page is created.
                pagerAdapter?.getFragmentAt(position)?.let { fragment ->
                    fragment.setNewsItemGuid(newsItemId)
                    channelId = null
                }
            }
        }
    }
    
    override fun onEventReceived(event: GeneralEvent) {
        when (event) {
            is GeneralEvent.NEW_SQ_RECEIVED, is GeneralEvent.NEW_UTWL_RECEIVED, is GeneralEvent.ADDITIONAL_SQ_RECEIVED -> {
                Timber.i(
                    "GeneralEvent -> collect $event in MAIN_NEWSTICKER -> loadContentTypesAndParseNewsTicker",
                )
                loadNewsTickerChannels()
            }
            
            else -> {}
        }
    }
    
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        
        // Tablets only: the position is captured now and selected again 50 ms later on the main
        // thread.
        if (resources.getBoolean(R.bool.isTablet)) {
            // select the current page again after a short delay
            val position = currentPosition
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    selectPage(position)
                },
                50,
            )
        }
    }
    
    private fun selectPage(position: Int) {
        val vs = binding!!.viewPager ?: return
        
        // set the current item and the selected tab to the same position
        vs.beginFakeDrag()
        vs.fakeDragBy(0f)
        vs.endFakeDrag()
        
        tabLayout.getTabAt(position)?.select()
        vs.setCurrentItem(position, false)
    }
    
    companion object {
        private const val BUNDLE_NEWSTICKER_CHANNELID = "BUNDLE_NEWSTICKER_CHANNELID"
        private const val BUNDLE_NEWSTICKER_NEWSITEMID = "BUNDLE_NEWSTICKER_NEWSITEMID"
        /**
         * 14,400,000 ms is 4 hours.
         */
        private const val PULL_FEED_DELAY_MS = 14_400_000L
        
        /**
         * Both values may be null; onCreateView reads them back from the arguments.
         */
        fun newInstance(channelId: String? = null, newsItemId: String? = null): NewsTickerFragment {
            val fragment = NewsTickerFragment()
            val bundle = Bundle()
            bundle.putString(BUNDLE_NEWSTICKER_CHANNELID, channelId)
            bundle.putString(BUNDLE_NEWSTICKER_NEWSITEMID, newsItemId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
