/*
 * Shows the news ticker channels as horizontal pages, with one tab per channel in the activity's
 * shared tab strip when there is more than one channel. The channel list lives in a
 * fragment-scoped ItemsViewModel, so a recreated view rebuilds the pager from it without
 * reloading. onCreate fills the base-class dependencies, onCreateView inflates the binding, and
 * onViewCreated reads one-shot navigation arguments, attaches the presenter and replays cached
 * channels. onNewsTickerChannelsParsed builds the adapter and tabs and jumps to a requested
 * channel. loadNewsTicker starts at most one NewsTickerStartCoroutine at a time.
 */
package newsticker2

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import at.apa.pdfwlclient.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.databinding.TabTitleBinding
import app.common.MainBaseFragment
import app.widgetstate.NewsTickerPagerBinding as DashboardWidgetBinding
import state.AppEvent as BrowserEvent
import state.HideLoading
import state.HideProgress
import state.ShowLoading
import app.di.AppComponent
import app.common.IssueDetailPresenter
import app.issue.open.IssueOpenController
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.livecontent.LiveContentPagerAdapter
import at.apa.pdfwlclient.ui.main.newsticker.TabColorListener
import newsticker.NewsTickerChannel
import app.stats.StatsWrapperDefault as DefaultStatsWrapper
import at.apa.external.statistic.shared.StatsEvent as StatsEventType
import timber.log.Timber
import app.util.DialogStyle
import app.util.ViewHelper
import app.util.logDebug

class NewsTickerFragment : MainBaseFragment(), ScreenContract {

    /**
     * This field is assigned explicitly at the end of onCreate, so it is set before onViewCreated
     * attaches the view.
     */
    @Inject
    lateinit var newsTickerPresenter: NewsTickerPresenter

    /**
     * binding is non-null only between onCreateView and onDestroyView. Every binding!! access
     * below relies on being called within that window.
     */
    private var binding: DashboardWidgetBinding? = null
    private var adapter: LiveContentPagerAdapter? = null
    /**
     * tabLayout belongs to the activity, not to this view. It is looked up in onViewCreated and
     * hidden again on pause and on view destruction.
     */
    private lateinit var tabLayout: TabLayout
    /**
     * selectedPosition is kept current by pageChangeCallback and read when the configuration
     * changes.
     */
    var selectedPosition: Int = 0
    /**
     * channelId and newsItemId are taken from the back stack entry once per view. channelId is
     * cleared once the requested jump has been carried out.
     */
    private var channelId: String? = null
    private var newsItemId: String? = null
    private var loadJob: Job? = null
    private var tabMediator: TabLayoutMediator? = null

    /**
     * A load starts only when no channels are cached. The pager is shown and refresh is enabled
     * either way.
     */
    override fun onInternetConnected() {
        super.onInternetConnected()
        if (viewModel.items.isEmpty()) {
            loadNewsTicker()
        }
        binding!!.statusLayout.statusContainer.visibility = View.INVISIBLE
        binding!!.pager.visibility = View.VISIBLE
        binding!!.refresh.isEnabled = true
    }

    /**
     * With channels already cached, the pager stays visible and only the base handling runs.
     */
    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        if (viewModel.items.isEmpty()) {
            ViewHelper.bindErrorLayout(DialogStyle.wideStyle, binding!!.statusLayout.statusContainer)
            binding!!.statusLayout.statusContainer.visibility = View.VISIBLE
            binding!!.pager.visibility = View.INVISIBLE
            binding!!.refresh.isEnabled = false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DashboardWidgetBinding.inflate(inflater, container, false).let { layoutBinding ->
            binding = layoutBinding
            layoutBinding.root
        }

    /**
     * Unregistering the page callback needs the binding, so binding is cleared last. Dropping the
     * mediator reference leaves nothing for the next onNewsTickerChannelsParsed to detach.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        binding!!.pager.unregisterOnPageChangeCallback(pageChangeCallback)
        tabLayout.visibility = View.GONE
        tabLayout.clearOnTabSelectedListeners()
        tabMediator = null

        // detachView pairs with the attachView call in onViewCreated.
        newsTickerPresenter.detachView()
        binding = null
    }

    /**
     * The base-class fields and the presenter are taken from the component providers here.
     * onResume's statsManager and onViewCreated's presenter depend on them. Each cast throws if a
     * provider returns another type.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appComponent = fragmentComponent.appComponent as AppComponent
        viewUtil = appComponent.viewHelperProvider.get()
        mainBaseFragmentPresenter = fragmentComponent.componentHolder.provider11.get() as IssueDetailPresenter
        navigationHandler = appComponent.issueOpenManagerProvider.get()
        preferencesHelper = appComponent.preferenceStoreProvider.get()
        statsManager = appComponent.statisticsManagerProvider.get()
        authViewManager = appComponent.authFlowManagerProvider.get()
        maintenanceHandler = appComponent.dateHelperProvider.get()
        navigator = appComponent.dataManagerProvider.get()
        urlHelper = appComponent.urlHelperProvider.get()
        issueOpenActivityHandler = fragmentComponent.issueOpenControllerProvider.get() as IssueOpenController
        newsTickerPresenter = fragmentComponent.componentHolder.provider12.get() as NewsTickerPresenter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each argument is removed right after it is read, so a later recreation of this view does
        // not repeat the jump. A stored value that is not a String makes the as String? cast
        // throw.
        channelId = findNavController().currentBackStackEntry?.savedStateHandle?.get<Any?>("channelId") as String?
        findNavController().currentBackStackEntry?.savedStateHandle?.remove<String>("channelId")
        newsItemId = findNavController().currentBackStackEntry?.savedStateHandle?.get<Any?>("newsTickerItemId") as String?
        findNavController().currentBackStackEntry?.savedStateHandle?.remove<String>("newsTickerItemId")

        Timber.d("NewsTicker -> onViewCreated ->  channelId: $channelId, newsItemId: $newsItemId")

        // The presenter is attached before cached channels are replayed.
        newsTickerPresenter.attachView(this)

        tabLayout = requireActivity().requireViewById(R.id.tab_layout)
        // The callback is registered before the replay, so setting currentItem during the channel
        // jump also updates selectedPosition.
        binding!!.pager.registerOnPageChangeCallback(pageChangeCallback)

        // After the view is recreated, the view model still holds the channels, so the pager is
        // rebuilt straight away.
        if (viewModel.items.isNotEmpty()) {
            onNewsTickerChannelsParsed(viewModel.items)
        }
    }

    override fun onPause() {
        super.onPause()
        tabLayout.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        statsManager.sendStatistic(DefaultStatsWrapper(StatsEventType.NewsTicker))

        // Tabs appear only when there is more than one channel.
        if (viewModel.items.size > 1)
            tabLayout.visibility = View.VISIBLE
    }

    override val screenName: String = "MAIN_NEWSTICKER"

    /**
     * Each call stores the channels and replaces the adapter. With a single channel, no tabs are
     * set up, no margin is changed and no jump happens. For channels [A, B, C] where channelId
     * equals B's guid, pos becomes 1 and the pager moves to page 1. If newsItemId is null,
     * channelId is cleared. Otherwise, channelId is cleared only when page 1's ContentFragment
     * already exists to receive the guid.
     */
    fun onNewsTickerChannelsParsed(channels: List<NewsTickerChannel>) {
        Timber.d("NewsTickerFragment -> onNewsTickerChannelsParsed channels: $channels")
        viewModel.items = channels
        adapter = LiveContentPagerAdapter(this, this, viewModel.items)

        binding!!.pager.let {
            it.orientation = ViewPager2.ORIENTATION_HORIZONTAL
            it.adapter = adapter
            it.offscreenPageLimit = 3
        }

        if (viewModel.items.size > 1) {
            // A reload sets the tabs up again: the earlier mediator and listeners go first.
            tabMediator?.detach()
            tabLayout.clearOnTabSelectedListeners()
            tabLayout.addOnTabSelectedListener(TabColorListener())

            // Each channel's title in its tab (the other version's NewsTickerPagerCallbacks.bindViewHolder).
            tabMediator = TabLayoutMediator(tabLayout, binding!!.pager) { tab, position ->
                tab.setCustomView(R.layout.tab_title)
                // Each tab shows the title of the channel at the same index as its page.
                tab.customView?.let { TabTitleBinding.bind(it) }?.title?.text = viewModel.items[position].title
            }.also { it.attach() }

            // isShown comes from the base class. When it is false, onResume shows the tabs later.
            if (isShown)
                tabLayout.visibility = View.VISIBLE

            // The refresh layout is pushed down by 48 dp, converted to pixels, whenever tabs are
            // set up.
            val marginInDp = ViewHelper.dpToPx(48f)
            val layoutParams = binding!!.refresh.layoutParams as FrameLayout.LayoutParams
            layoutParams.topMargin = marginInDp
            binding!!.refresh.layoutParams = layoutParams

            // The loop finds the first channel whose guid matches. With no match, pos stays -1,
            // nothing moves and channelId stays set.
            if (channelId != null) {
                var pos = -1
                for (i in viewModel.items.indices) {
                    if (viewModel.items[i].guid == channelId) {
                        pos = i
                        break
                    }
                }

                Timber.d("NewsTicker -> switchToNewsTickerChannel channelId: $channelId, newsItemId: $newsItemId, position: $pos, channels: $viewModel.newsTickerChannels")
                if (pos > -1) {
                    binding!!.pager.currentItem = pos
                    val itemId = newsItemId
                    if (itemId == null) {
                        channelId = null
                    } else {
                        adapter?.run {
                            fragments[pos]?.get()?.also { contentFragment ->
                                Timber.logDebug("NewsTicker -> setNewsItemGuid: $itemId")
                                contentFragment.setNewsItemGuid(itemId)
                                channelId = null
                            }
                        }
                    }
                }
            }
        }

        // The refresh listener is set on every call, replacing the previous one.
        binding!!.refresh.setOnRefreshListener { loadNewsTicker() }
    }

    /**
     * Only the loading and progress events trigger a reload.
     */
    override fun showShelves(event: BrowserEvent) {
        when (event) {
            is ShowLoading,
            is HideLoading,
            is HideProgress -> {
                Timber.i("GeneralEvent -> collect $event in MAIN_NEWSTICKER -> loadContentTypesAndParseNewsTicker")
                loadNewsTicker()
            }
            else -> {
                // not supported events
            }
        }
    }

    /**
     * isActive != true is true both for a null job and for a finished job. Exceptions from the
     * start coroutine are logged rather than rethrown; that includes the CancellationException
     * raised when lifecycleScope is cancelled.
     */
    fun loadNewsTicker() {
        // only one load may run at a time
        if (loadJob?.isActive != true) {
            loadJob = lifecycleScope.launch {
                try {
                    NewsTickerStartCoroutine(this@NewsTickerFragment)()
                } catch (ex: Exception) {
                    Timber.e(ex)
                }
            }
        } else Timber.w("NewTicker -> loadContentTypesAndParseNewsTicker job was already started, skip second call")
    }

    private fun scrollToItem(position: Int) {
        // The delayed post can run after the view is destroyed. In that case binding is null and
        // nothing happens.
        binding?.pager?.currentItem = position
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The position is captured before the delay, so the later scroll targets the page that was
        // selected when the configuration changed.
        if (resources.getBoolean(R.bool.isLargeTablet)) {
            val position = selectedPosition
            Handler(Looper.getMainLooper()).postDelayed({ scrollToItem(position) }, 50)
        }
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            selectedPosition = position
        }
    }

    /**
     * The view model is scoped to the fragment, so the channel list outlives view destruction and
     * configuration changes.
     */
    val viewModel: ItemsViewModel by viewModels()
}
