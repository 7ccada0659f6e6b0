/*
 * Shows one news ticker channel as a list. onCreate builds the adapter and its helpers, and
 * onViewCreated attaches the adapter and calls loadItems. loadItems parses the channel's feed off
 * the main thread and hands the items to the adapter. A guid set through setNewsItemGuid stays
 * pending until the adapter can place it. A tap goes through PaidContentManager before any link
 * opens.
 */
package newsticker2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.di.AppComponent
import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
import app.mvp.BaseFragment
import app.util.ParseNewsTickerItems
import app.util.UrlHelper
import app.util.showActionSnackbar
import app.util.showFragmentSnackbarResource
import at.apa.pdfwlclient.R
import paidcontent.PaidContentManager
import coil3.SingletonImageLoader
import databinding.FragmentNewsTickerItemBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import newsticker.NewsTickerChannel
import newsticker.NewsTickerItem
import timber.log.Timber

/**
 * One channel page of the news ticker tab (declared nowhere; LiveContentPagerAdapter makes one per
 * channel): loads the channel's feed (ParseNewsTickerItems) into a NewsTickerAdapter list and
 * opens a tapped item's link, as an in-app browser action when it is one, else in the in-app
 * browser. A paid item opens only when PaidContentManager grants its content type; otherwise the
 * tab opens the login (a failed check shows the filter message).
 */
class ContentFragment : BaseFragment() {

    lateinit var urlHelper: UrlHelper
    lateinit var paidContentManager: PaidContentManager
    var newsAdapter: NewsTickerAdapter? = null
    private var binding: FragmentNewsTickerItemBinding? = null
    /** The news item to scroll to once the feed is shown (a news push or deep link). */
    private var newsItemGuid: String? = null

    /**
     * Read from the arguments on every use. newInstance puts the channel there; a fragment made
     * any other way fails here with a NullPointerException from !!.
     */
    private val channel: NewsTickerChannel
        get() = BundleCompat.getParcelable(requireArguments(), ARG_CHANNEL, NewsTickerChannel::class.java)!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appComponent = fragmentComponent.appComponent as AppComponent
        viewUtil = appComponent.viewHelperProvider.get()
        urlHelper = appComponent.urlHelperProvider.get()
        paidContentManager = PaidContentManager(appComponent.dataManagerProvider.get(), appComponent.aboLoginManagerProvider.get())
        // The adapter belongs to the fragment, not the view, so it and its rows outlive a view
        // rebuild; onViewCreated only attaches it. Taps arrive through onClickItem and are passed
        // on as the wrapped NewsTickerItem.
        newsAdapter = NewsTickerAdapter(
            requireContext(),
            SingletonImageLoader.get(requireContext()),
            appComponent.dateHelperProvider.get(),
            viewUtil,
            channel.title
        ).also { it.onClickItem = { item -> onNewsTickerItemClicked(item.newsTickerItem) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentNewsTickerItemBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        binding!!.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding!!.recyclerView.adapter = newsAdapter
        loadItems()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view is not held. scrollToNewsItem then skips scrolling through
        // its null-safe call.
        binding = null
    }

    /** Loads the channel's feed; a failure keeps the rows shown before. */
    fun loadItems() {
        // The view's lifecycle scope cancels the load when the view is destroyed, so a result
        // never reaches a dead list.
        viewLifecycleOwner.lifecycleScope.launch {
            // Fetching and parsing run on the IO dispatcher; the when below runs back on the main
            // thread.
            val result = withContext(Dispatchers.IO) { ParseNewsTickerItems(urlHelper, channel.link)() }
            when (result) {
                is SuccessResult -> {
                    // The stored premium content types go to the adapter with the items; when none
                    // are stored, an empty set is used.
                    val contentTypes = urlHelper.credentials.prefs.getStringSet("PREMIUM_CONTENT_TYPES", null) ?: emptySet()
                    newsAdapter?.setItems(channel, result.data, contentTypes)
                    // Runs after setItems because the position lookup needs the new rows.
                    scrollToNewsItem()
                }
                is ErrorResult -> Timber.e("NewsTicker -> ${channel.guid}: loading the feed failed: ${result.error.message}")
            }
        }
    }

    /** Shows the news item with this guid once the feed is there. */
    fun setNewsItemGuid(guid: String) {
        newsItemGuid = guid
        // Tries at once. If the feed is not shown yet, the guid stays pending for the next
        // successful load.
        scrollToNewsItem()
    }

    private fun scrollToNewsItem() {
        val guid = newsItemGuid ?: return
        // A null adapter and an unknown guid both give -1. Example: a guid at row 7 scrolls there
        // and is cleared. A guid not in the list stays set, so the next load tries again.
        val position = newsAdapter?.positionOf(guid) ?: -1
        if (position >= 0) {
            binding?.recyclerView?.scrollToPosition(position)
            // Cleared only after a scroll, so a later reload does not jump back to the same item.
            newsItemGuid = null
        }
    }

    private fun onNewsTickerItemClicked(item: NewsTickerItem) {
        // The fragment's own lifecycle scope, not the view's, runs the suspending check and
        // cancels it when the fragment is destroyed.
        lifecycleScope.launch {
            // A grant opens the link, and a failed check shows the filter snackbar. A buy request
            // needs this page to sit inside a NewsTickerFragment, or the cast throws.
            paidContentManager.checkPaidContent(
                item.paidContentType,
                onPaidContentGranted = { openNewsTickerItem(item.link) },
                onPaidContentCheckFailure = { showFragmentSnackbarResource(R.string.newsticker_filter_message_title).showActionSnackbar() },
                showBuyDialog = { _, _, _ ->
                    // The tab (this page's parent) logs out and opens the login, as a dashboard
                    // widget does when no provider is known.
                    val tab = requireParentFragment() as NewsTickerFragment
                    tab.authViewManager.openAuthViewWithLogout(requireActivity(), tab.loginLauncher)
                }
            )
        }
    }

    private fun openNewsTickerItem(url: String) {
        // A true result means handleInAppBrowserAction took the URL as an action; otherwise the
        // URL opens as a page in the in-app browser.
        if (urlHelper.handleInAppBrowserAction(requireActivity(), null, url, false)) {
            Timber.d("NewsTicker -> openNewsTickerItem: valid mps-action for: $url")
        } else {
            UrlHelper.openInternalUrlInAppBrowser(urlHelper, activity, url, false)
        }
    }

    /**
     * newInstance is the way to build this fragment, since the channel getter needs ARG_CHANNEL in
     * the arguments.
     */
    companion object {
        private const val ARG_CHANNEL = "BUNDLE_NEWSTICKER_CHANNEL"

        fun newInstance(channel: NewsTickerChannel): ContentFragment =
            ContentFragment().apply { arguments = Bundle().apply { putParcelable(ARG_CHANNEL, channel) } }
    }
}
