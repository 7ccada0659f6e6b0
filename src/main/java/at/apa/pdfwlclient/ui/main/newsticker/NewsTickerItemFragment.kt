/*
 * Shows the item list of one newsticker channel, picked by a position index into a
 * NewsTickerViewModel shared with the parent fragment. A presenter is attached in onViewCreated
 * and detached in onDestroyView. Through it the fragment refreshes the channel and loads single
 * items, and the presenter reports back through callbacks such as onNewsItemsParsed, which stores
 * the items in the view model and pushes them into the adapter. A tapped item is kept as
 * currentItem so that a retry or a finished login can reopen it. openItem resolves the guid to a
 * URL and either runs it as an mps action or opens it in the in-app browser, then records a stats
 * entry. The layout is a six-span grid on tablets and a linear list elsewhere, with decorations
 * that space the hero item and ads differently.
 */
package at.apa.pdfwlclient.ui.main.newsticker

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.newsticker.NewsTickerItem
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity
import at.apa.pdfwlclient.ui.issuebottomsheet.IssueBottomSheetFragment
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.ui.search.SearchActivity
import at.apa.pdfwlclient.whitelabel.R
import databinding.FragmentNewsTickerItemBinding
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.launch
import listener.NewsTickerListener
import timber.log.Timber
import login.LoginHelper
import model.NewsTickerItemsWithContentTypes
import newsticker.NewsTickerItemListAdapter
import newsticker.NewsTickerItemMvpView
import newsticker.NewsTickerItemPresenter
import newsticker.NewsTickerViewModel
import stats.StatsEntry
import tracking.StatsTracker
import tracking.TrackingEvent
import util.ActionRunner
import util.ImageUtil
import util.UrlHelper
import util.ViewStateUtil.ViewState

class NewsTickerItemFragment : MainBaseFragment(), NewsTickerItemMvpView, LoginHelper.LoginListener, NewsTickerListener {

    @Inject
    internal lateinit var urlHelper: UrlHelper

    @Inject
    internal lateinit var newsTickerItemPresenter : NewsTickerItemPresenter

    @Inject
    internal lateinit var loginHelper: LoginHelper

    @Inject
    internal lateinit var imageUtil: ImageUtil

    private var binding: FragmentNewsTickerItemBinding? = null

    /**
     * Index into viewModel.channels; every access assumes the channel list already holds this
     * index.
     */
    private var position : Int = 0

    /**
     * Guid of an item to scroll to and open; scrollToNewsItem consumes it and clears it, so each
     * guid is handled once.
     */
    private var newsItemGuid : String? = null

    /**
     * Scoped to the parent fragment, so all sibling pages share one channel list, and items
     * written here outlive this fragment's view.
     */
    private val viewModel: NewsTickerViewModel by viewModels(
            ownerProducer = { requireParentFragment() }
    )

    /**
     * Stays null when the channel list is empty at onViewCreated; every later use goes through
     * safe calls.
     */
    private var itemListAdapter: NewsTickerItemListAdapter? = null

    /**
     * Content types from the last parse, handed to the adapter together with the channel in
     * updateAdapterData.
     */
    private var contentTypes = setOf<String>()
    /**
     * Item last tapped; retryItem and onUrlActionResult reopen it, and openItem clears it again.
     */
    private var currentItem: NewsTickerItem? = null

    /**
     * Kept so initLayout can remove the previous decoration before adding a new one; otherwise
     * offsets would stack up on each rerun.
     */
    private var itemDecoration: RecyclerView.ItemDecoration? = null

    /**
     * Activity Result launchers must be registered before the fragment is started, hence property
     * initializers; this one is passed to authViewManager.openUri and its result is only logged.
     */
    private val urlActionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onAuthActivityResult(it)
    }

    /**
     * Passed to authViewManager for subscription flows; when its activity returns,
     * onUrlActionResult may reopen currentItem.
     */
    private val aboLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onUrlActionResult(it)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.inject(this)
        setHasOptionsMenu(false)

        // Reads the keys written by newInstance; without arguments, position stays 0 and no guid
        // is pending.
        arguments?.let {
            position = it.getInt("BUNDLE_NEWSTICKER_POSITION")
            newsItemGuid = it.getString("BUNDLE_NEWSTICKER_NEWSITEMID")
        }
    }

    override fun getTitle(): String {
        return ""
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = FragmentNewsTickerItemBinding.inflate(inflater, container, false)

        // binding is non-null from here until onDestroyView.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching together with the view matches the attach in onViewCreated, so presenter
        // callbacks don't reach a view that is gone; binding is cleared so the view isn't
        // retained.
        newsTickerItemPresenter.detach()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        Timber.i("ConnectionState -> onResume connected=$isConnected")

        onShowFragment()
    }

    override fun onPause() {
        super.onPause()
        onHideFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        newsTickerItemPresenter.attach(this)
        // The adapter is built only once channels exist; without it, updateAdapterData just logs
        // an error.
        if (viewModel.channels.isNotEmpty()) {
            Timber.d("NewsTickerItem -> onViewCreated viewModel channels: " + viewModel.channels)

            itemListAdapter = NewsTickerItemListAdapter(requireContext(), imageUtil, dateUtil, viewUtil, viewModel.channels[position].title)
        }

        // initLayout installs the layout manager, the decoration and the adapter, so the click
        // listener is attached to an adapter the RecyclerView already uses.
        initLayout()
        itemListAdapter?.setOnItemClickListener { onItemClicked(it) }
    }

    override fun onSuccessMessage(successMessage: String) {
        showErrorMessage(successMessage)
    }

    override fun onErrorMessage(errorMessage: String) {
        // Empty messages are dropped, not shown.
        if (errorMessage.length > 0) {
            showErrorMessage(errorMessage)
        }
    }

    override fun onEventReceived(event: TrackingEvent) {
    }

    override fun onNewsItemsParsed(newsTickerItemsWithContentTypes: NewsTickerItemsWithContentTypes) {
        Timber.d("NewsTicker -> onNewsTickerItemsWithContentTypesParsed for ${viewModel.channels[position].title}")

        // Written into the shared view model so that onInternetConnected can rebind these items
        // instead of fetching again.
        viewModel.channels[position].items = newsTickerItemsWithContentTypes.items
        contentTypes = newsTickerItemsWithContentTypes.contentTypes
        updateAdapterData()
    }

    override fun openItem(item: NewsTickerItem) {
        // The first lambda resolves the guid to a URL inside lifecycleScope; the second gets that
        // URL and opens it.
        ActionRunner.runAction(lifecycleScope,
                { urlHelper.resolveUrl(item.guid) },
                { openUrl(it) }
        )
        // Cleared right after the launch, so retryItem does nothing until another item is tapped.
        currentItem = null
        statsManager.track(StatsEntry(
                event = StatsEvent.PresentNewsTickerItem,
                value = viewModel.channels[position].title,
                code = viewModel.channels[position].code,
                market = item.category,
                category = item.subtitle,
                capUrl = item.guid
        ))
        hideProgress()
    }

    override fun openGridShelf(requestId: Int, code: String?, isShowAttention: Boolean) {
        val activity = requireActivity()
        GridShelfActivity.start(activity, requestId, code, isShowAttention, false)
    }

    override fun onLoginCancelled() {
        StatsTracker.track(TrackingEvent.LoginCancelled)
    }

    override fun onAboResult(aboResultCode: String, market: String?, category: String?) {
        authViewManager.openAboWithCode(requireActivity(), aboLauncher, aboResultCode, market, category)
        hideProgress()
    }

    override fun trackEvent(category: String?, action: String?) {
        StatsTracker.track(TrackingEvent.Custom(category, action))
    }

    override fun openSubscription(code: String?, market: String?, category: String?) {
        // A null code falls back to the generic subscription screen.
        if (code != null) {
            authViewManager.openAboWithCode(requireActivity(), aboLauncher, code, market, category)
        } else {
            authViewManager.openAbo(requireActivity(), aboLauncher)
        }
    }

    override fun showMaintenanceDialog() {
    }

    override fun retryItem() {
        val item = currentItem
        if (item != null) {
            openItem(item)
        }
    }

    override fun onRefresh() {
        refreshFeed()
    }

    override fun startLogin(userName: String?, password: String?, context: String?, ressortId: String?, publicationId: String?, ressortType: Int) {
        openIssueFromUrl(userName, password, context, ressortId, publicationId, ressortType)
    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        binding!!.noConnectionLayout.noconnection.visibility = View.INVISIBLE
        binding!!.recyclerView.visibility = View.VISIBLE

        // A channel without items is fetched; one that has items is just rebound to the adapter.
        if (viewModel.channels.isNotEmpty()) {
            if (viewModel.channels[position].items.isEmpty()) {
                refreshFeed()
            } else {
                updateAdapterData()
            }
        }
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()

        // The no-connection view replaces the list only when nothing is cached; cached items stay
        // visible while offline.
        if (viewModel.channels[position].items.isEmpty()) {
            viewUtil.showState(ViewState.NO_CONNECTION, binding!!.noConnectionLayout.noconnection)
            binding!!.noConnectionLayout.noconnection.visibility = View.VISIBLE
            binding!!.recyclerView.visibility = View.INVISIBLE
        }
    }

    override fun getViewContext(): Context {
        return requireActivity()
    }

    override fun onPodcastOpen(podcastUrl: String) {
        AudioPodcastPlaylistActivity.start(requireActivity(), podcastUrl)
    }

    private fun onItemClicked(item: NewsTickerItem) {
        showItem(item)
    }

    private fun onAuthActivityResult(result: ActivityResult) {
        Timber.i("onActivityResult (activityResultForAuthViewFromUrlAction)in " + IssueBottomSheetFragment.FACTORY.tag() + " (" + result.resultCode + "," + result.data)
    }

    private fun onUrlActionResult(result: ActivityResult) {
        Timber.i("onActivityResult in " + IssueBottomSheetFragment.FACTORY.tag() + " (" + result.resultCode + "," + result.data)
        // Acts only after a successful login: an item with a URL is loaded again through the
        // presenter, while one without a URL goes straight to openItem.
        if (loginHelper.isLoggedIn) {
            val item = currentItem
            if (item != null) {
                if (item.url.isNotEmpty()) {
                    lifecycleScope.launch {
                        newsTickerItemPresenter.loadItem(item, isConnected)
                    }
                } else {
                    openItem(item)
                }
            }
        }
    }

    fun refreshFeed() {
        Timber.d("NewsTicker -> refreshFeed ${viewModel.channels[position].title}")
        // The presenter refreshes the channel object itself and answers through onNewsItemsParsed.
        lifecycleScope.launch {
            newsTickerItemPresenter.refreshChannel(viewModel.channels[position])
        }
    }

    private fun showItem(item: NewsTickerItem) {
        // Remembered before loading so that a retry or a login return can reopen the same item.
        this.currentItem = item
        lifecycleScope.launch {
            newsTickerItemPresenter.loadItem(item, isConnected)
        }
    }

    private fun initLayout() {
        val isTablet = resources.getBoolean(R.bool.isTablet)
        Timber.d("NewsTickerItemFragment initLayout isTablet=$isTablet")

        val m = binding!!.recyclerView
        // Prevents a second set of offsets when initLayout runs again after a configuration
        // change.
        if (itemDecoration != null) {
            m.removeItemDecoration(itemDecoration!!)
        }

        if (isTablet) {

            // Six spans allow both half-width (3) and third-width (2) cells; computeSpanSize picks
            // one for each position.
            val manager = GridLayoutManager(activity, 6)
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(i: Int): Int {
                    return computeSpanSize(i)
                }
            }
            m.layoutManager = manager

            itemDecoration = object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val position = parent.getChildAdapterPosition(view)
                    // -1 when there is no adapter; that value matches none of the branches below,
                    // so the offsets stay as the base call left them.
                    val rowIndex = itemListAdapter?.rowIndexOf(position) ?: -1
                    val margins = viewUtil.dpToPx(16f)
                    val bigMargin = m.resources.getDimension(R.dimen.newsticker_list_hero_padding).toInt()

                    if (itemListAdapter?.isAd(position) == true) {
                        Timber.d("NewsTicker -> (position=$position) Ad -> no margin")
                        outRect.set(0, 0, 0, 0)
                    } else if (position == 0 || (position == 1 && itemListAdapter?.isAd(0) == true)) {
                        Timber.d("NewsTicker -> (position=$position) Using first item margins")
                        outRect.set(0, 0, 0, (margins * 1.5).toInt())
                        view.background = ContextCompat.getDrawable(m.context, R.drawable.background_newsticker_hero)
                    } else if (rowIndex == 1) {
                        Timber.d("NewsTicker -> (position=$position) Using second item margins")
                        outRect.set(bigMargin, margins, (margins * 0.75).toInt(), margins)
                    } else if (rowIndex == 2) {
                        Timber.d("NewsTicker -> (position=$position) Using third item margins")
                        outRect.set((margins * 0.75).toInt(), margins, bigMargin, margins)
                    } else if (rowIndex >= 3 && (rowIndex - 3) % 3 == 0) {
                        Timber.d("NewsTicker -> (position=$position) Using first item in a row of three margins")
                        outRect.set(bigMargin, margins, margins + bigMargin / 3 * -1, margins)
                    } else if (rowIndex >= 3 && (rowIndex - 3) % 3 == 1) {
                        Timber.d("NewsTicker -> (position=$position) Using second item in a row of three margins")
                        // This local m is an Int and shadows the RecyclerView m. With margins 48
                        // and bigMargin 60, the middle cell gets 20 + 24 = 44 on each side.
                        val m = bigMargin / 3 + margins / 2
                        outRect.set(m, margins, m, margins)
                    } else if (rowIndex >= 3 && (rowIndex - 3) % 3 == 2) {
                        Timber.d("NewsTicker -> (position=$position) Using third item in a row of three margins")
                        outRect.set(margins + bigMargin / 3 * -1, margins, bigMargin, margins)

                    }
                }
            }

            m.addItemDecoration(itemDecoration!!)
        } else {
            m.layoutManager = LinearLayoutManager(m.context)
            itemDecoration = object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val position = parent.getChildAdapterPosition(view)
                    // Counts every item the adapter currently holds, not just the visible ones, so
                    // only the true last item gets the extra bottom gap below.
                    val itemCount = state.itemCount
                    val margins = viewUtil.dpToPx(16f)

                    if (itemListAdapter?.isAd(position) == true) {
                        Timber.d("NewsTicker -> (position=$position) Ad -> no margin")

                        // An ad at the top sits flush. Further down it gets a full top margin and
                        // a quarter margin below, for example 40 on top and 10 below when margins
                        // is 40.
                        if (position == 0) {
                            outRect.set(0, 0, 0, 0)
                        } else {
                            outRect.set(0, margins, 0, (margins * 0.25).toInt())
                        }
                    } else if (position == 0 || (position == 1 && itemListAdapter?.isAd(0) == true)) {
                        Timber.d("NewsTicker -> (position=$position) Using first item margins")
                        outRect.set(0, 0, 0, (margins * 1.5).toInt())
                        view.background = ContextCompat.getDrawable(m.context, R.drawable.background_newsticker_hero)
                    } else if (position == itemCount - 1) {
                        outRect.set(0, margins, 0, (margins * 1.5).toInt())
                    } else {
                        outRect.set(0, margins, 0, 0)
                    }
                }
            }

            m.addItemDecoration(itemDecoration!!)
        }
        // May set a null adapter when no channels were loaded, which leaves the list empty.
        m.adapter = itemListAdapter
    }

    // Tablet grid has 6 spans: ads and the hero item take the full row, the two items after the hero half a row, all others a third.
    private fun computeSpanSize(i: Int): Int {
        // Order matters because an ad at i wins first. For example, with ads at 0 and 2, positions
        // 0, 1 and 2 take 6 spans, 3 and 4 take 3, and the rest take 2.
        return when {
            itemListAdapter?.isAd(i) == true -> 6
            itemListAdapter?.isAd(0) == true && itemListAdapter?.isAd(2) == true -> if (i == 1) 6 else if (i == 3 || i == 4) 3 else 2
            itemListAdapter?.isAd(0) == true ->  if (i == 1) 6 else if (i == 2 || i == 3) 3 else 2
            itemListAdapter?.isAd(1) == true -> if (i == 0) 6 else if (i == 2 || i == 3) 3 else 2
            else -> if (i == 0) 6 else if (i == 1 || i == 2) 3 else 2
        }
    }

    override fun openUri(uri: Uri) {
        authViewManager.openUri(requireActivity(), urlActionLauncher, uri)
    }

    private fun openUrl(url: String) {
        val activity = requireActivity()

        // A URL that handleMpsAction accepts is handled there; any other URL opens in the in-app
        // browser, tagged with this channel's id.
        if (urlHelper.handleMpsAction(activity, WeakReference(this), url)) {
            Timber.d("NewsTicker -> openNewsTickerItem: valid mps-action for: $url")
        } else {
            Timber.d("NewsTicker -> openNewsTickerItem: openInternalUrlInInAppBrowser: $url")
            urlHelper.openInternalUrl(activity, url, false, channelId = viewModel.channels[position].id)
        }
    }

    override fun openSearch(searchTerm: String) {
        SearchActivity.start(requireActivity(), searchTerm, null, null)
    }

    override fun showInMainActivity(layoutId: String?) {
        val activity = requireActivity()
        (if (activity is MainActivity) activity else null)?.showSection(layoutId, null)
    }

    fun setNewsItemGuid(guid: String?) {
        Timber.d("NewsTicker -> setNewsItemGuid: $guid")
        newsItemGuid = guid
        // When the adapter already has items, the scroll happens now; otherwise the guid waits
        // until updateAdapterData runs.
        if ((itemListAdapter?.itemCount ?: 0) > 0) {
            scrollToNewsItem()
        }
    }

    private fun scrollToNewsItem() {
        newsItemGuid?.let {
            // -1 covers both a missing adapter and a guid that isn't in the list, and either case
            // shows the not-found dialog.
            val pos = itemListAdapter?.findPosition(it) ?: -1
            if (pos > -1) {
                Timber.d("NewsTicker -> scrollToNewsTickerItem position: $pos")
                binding!!.recyclerView.scrollToPosition(pos)
                // Opens the item as if the user had tapped it, which also sets currentItem.
                itemListAdapter?.getItem(pos)?.let { newsTickerItem -> showItem(newsTickerItem) }

            } else {
                AlertDialog.Builder(requireActivity(), R.style.AppCompatAlertDialogStyle)
                        .setTitle(R.string.newsticker_article_not_found_title)
                        .setMessage(R.string.newsticker_article_not_found_text)
                        .setPositiveButton(R.string.close) { di, i -> dismissDialog(di, i) }.show()
            }

            // Cleared on both outcomes so that later data updates neither scroll again nor show
            // the dialog again.
            newsItemGuid = null
        }
    }

    private fun  dismissDialog(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    private fun updateAdapterData() {
        // The error is logged when the adapter is missing.
        itemListAdapter?.updateData(viewModel.channels[position], contentTypes) ?: Timber.e("NewsTicker -> set adapter data newsTickerItemListAdapter null in ${viewModel.channels[position].title}")
        // Runs after every data update so that a pending guid is handled as soon as its item is
        // present.
        scrollToNewsItem()
    }

    override fun getScreenName(): String {
        return "MAIN_NEWSTICKERITEM_${viewModel.channels[position].title}"
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Only tablets rebuild the grid manager and decoration; initLayout removes the old
        // decoration first.
        if (resources.getBoolean(R.bool.isTablet)) {
            initLayout()
        }
    }

    companion object {
        /**
         * Stores the channel index and an optional guid under the keys that onCreate reads back.
         */
        fun newInstance(position: Int, newsItemGuid : String?): NewsTickerItemFragment {
            val fragment = NewsTickerItemFragment()
            val args = Bundle()
            args.putInt("BUNDLE_NEWSTICKER_POSITION", position)
            args.putString("BUNDLE_NEWSTICKER_NEWSITEMID", newsItemGuid)
            fragment.arguments = args
            return fragment
        }
    }
}
