/*
 * Handles clicks in the news ticker content in one of two ways, chosen by action when the handler
 * is built: loading a ticker item through the fragment's view model, or opening a url. As a
 * function of type (Any?) -> Unit, it fits wherever such a callback is expected.
 */
package newsticker2

import androidx.lifecycle.lifecycleScope
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import newsticker.NewsTickerItem
import timber.log.Timber

/**
 * Click callback of the news ticker content: [action] 0 loads a ticker item, any other value opens a url.
 */
class NewsTickerItemClickHandler(
    private val fragment: ContentFragment,
    private val action: Int
) : (Any?) -> Unit {

    /**
     * The item is cast to the type the action expects, so a null or mismatched item makes the cast
     * throw.
     */
    override fun invoke(item: Any?) {
        fun loadTickerItemForChannel(item: NewsTickerItem) {
            // The current item is recorded before the load is launched. The launch runs in the
            // fragment's lifecycle scope, so it is cancelled along with the fragment.
            fragment.currentNewsTickerItem = item
            fragment.lifecycleScope.launch { fragment.viewModel.loadTickerItem(item, fragment.isLargeScreen) }
        }

        fun openNewsTickerItem(url: String) {
            with(fragment.urlHelper) {
                // When handleInAppBrowserAction returns false, the url opens in the in-app browser
                // instead, using the auth header type of the channel at this fragment's position
                // in the parent view model.
                when (handleInAppBrowserAction(fragment.requireActivity(), WeakReference(fragment), url, false)) {
                    true -> Timber.d("NewsTicker -> openNewsTickerItem: valid mps-action for: $url")
                    else -> {
                        Timber.d("NewsTicker -> openNewsTickerItem: openInternalUrlInInAppBrowser: $url")
                        openInternalUrlInAppBrowser(
                            context = fragment.activity,
                            url = url,
                            useDeviceBrowser = false,
                            authHeaderType = fragment.parentViewModel.items[fragment.position].authHeaderType
                        )
                    }
                }
            }
        }

        when (action) {
            0 -> loadTickerItemForChannel(item as NewsTickerItem)
            else -> openNewsTickerItem(item as String)
        }
    }
}
