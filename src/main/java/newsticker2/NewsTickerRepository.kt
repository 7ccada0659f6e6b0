/*
 * Loads a ticker channel's feed for the attached view and routes ticker items to free or premium
 * loading. On success parseNewsTickerItems moves items with images forward, sets layoutType by
 * position and device kind, and hands the list with the stored premium content types to the view,
 * showing the root view during the work. loadTickerItem runs the loading job, then either the
 * free-content job or, for premium items, paidContentManager with three job callbacks.
 */
package newsticker2

import app.imagecache.ErrorResult
import app.data.LoadResult
import app.imagecache.SuccessResult
import app.mvp.BaseFragment
import app.mvp.BasePresenter
import app.paidcontent.PaidContentManager
import app.settings.PreferenceStore
import app.util.UrlHelper
import app.util.logLine
import at.apa.pdfwlclient.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import newsticker.NewsTickerChannel
import newsticker.NewsTickerItem
import java.util.Collections

class NewsTickerRepository(
  val preferencesHelper: PreferenceStore,
  val urlHelper: UrlHelper,
  val paidContentManager: PaidContentManager
) : BasePresenter<NewsTickerView>() {

  // public API

  /**
   * load ticker content by web service.
   *
   */
  suspend fun parseNewsTickerItems(channel: NewsTickerChannel) {
    (view as BaseFragment?)?.showRootView()

    val label = channel.label

    //load result from webservices
    val result: LoadResult<MutableList<NewsTickerItem>> = urlHelper.parseNewsTickerItems(channel.feedUrl)

    if (result is SuccessResult) {
      val newsTickerItemList: MutableList<NewsTickerItem> = result.data
      // A missing key yields null, which is replaced by an empty set so the view always receives a
      // non-null set.
      val contentTypes = preferencesHelper.prefs.getStringSet("PREMIUM_CONTENT_TYPES", null) ?: emptySet()
      Timber.d(
        "NewsTicker -> parseNewsTickerItemsForChannel (${label}) successful, No. of items: " +
        "${newsTickerItemList.size}, premium content types: $contentTypes"
      )
      //moving items with image to front
      val newsTickerItemsWithImages: MutableList<NewsTickerItem> = arrayListOf()
      for (newsTickerItem in newsTickerItemList) {
        if (newsTickerItem.imageUrl.length > 0) newsTickerItemsWithImages.add(newsTickerItem)
      }
      // Fills each of the first three slots lacking an image with the position-th image item: [A,
      // B*, C*] (* = has image) becomes [B*, A, C*], then [B*, C*, A].
      for (position in 0..2) {
        if (position < newsTickerItemList.size && position < newsTickerItemsWithImages.size) {
          if (newsTickerItemList[position].imageUrl.length == 0) {
            //swap item with item that has image
            val indexItem = newsTickerItemsWithImages[position]
            val indexPos = newsTickerItemList.indexOf(indexItem)
            Timber.d(
              "NewsTicker -> orderItemsWithImagesToFront swap pos=" +
                position + " with pos=" + indexPos
            )
            Collections.swap(newsTickerItemList, position, indexPos)
          }
          val resources = (view as BaseFragment?)?.safeContext()?.resources
          // On phones (resources present, tabletIs false) only slot 0 is fixed; with no view or
          // context the loop goes on as it would for a tablet.
          if (resources != null && !resources.getBoolean(R.bool.tabletIs)) {
            Timber.d("NewsTicker -> orderItemsWithImagesToFront stop after first item on phone")
            break
          }
        }
      }

      //adjusting layoutType
      val baseFragment = view as BaseFragment?
      val isTablet = baseFragment?.safeContext()?.resources?.getBoolean(R.bool.tabletIs)
      for (position in newsTickerItemList.indices) {
        val newsTickerItem = newsTickerItemList[position]
        // isTablet is null without a view or context, and that case gets the phone layout; five
        // tablet items get 1, 2, 2, 3, 3, and on a phone 1, 2, 2, 2, 2.
        if (isTablet == true) {
          newsTickerItem.layoutType =
            when (position) {
              0 -> 1
              1 -> 2
              2 -> 2
              else -> 3
            }
        } else {
          newsTickerItem.layoutType = if (position == 0) 1 else 2
        }
      }

      Timber.d(
        "NewsTicker -> parseNewsTickerItemsForChannel (${label}), view is null: ${view == null}"
      )
      val contentFragment = view as ContentFragment?
      contentFragment?.onNewsTickerItemsWithContentTypesParsed(newsTickerItemList, contentTypes)

      val baseFragment1 = view as BaseFragment?
      baseFragment1?.hideRootView()
    }

    // On error the list is not delivered; only the message is logged and the root view hidden.
    if (result is ErrorResult) {
      val error: Throwable = result.error
      Timber.e("NewsTicker -> parseNewsTickerItemsForChannel (${label}) error ${error.message}")
      val baseFragment = view as BaseFragment?
      baseFragment?.hideRootView()
    }
    return
  }

  /**
   * Loads a ticker item; premium items are loaded through [paidContentManager].
   */
  suspend fun loadTickerItem(item: NewsTickerItem, isPremiumContent: Boolean) {
    // The loading job runs on the main thread before either branch.
    withContext(Dispatchers.Main) {
      TickerLoadingJob(this@NewsTickerRepository).run()
    }

    if (!isPremiumContent) { //normal ticker item
      withContext(Dispatchers.Main) {
        TickerFreeContentJob(this@NewsTickerRepository).run()
      }
      // Premium items continue below; which of the three callbacks runs is decided by
      // paidContentManager.
      return
    }

    // premium content ticker item
    paidContentManager.loadPremiumContent(
      item.link,
      LoadTickerContent(this, item)::run,
      TickerStartupJob(this)::run,
      TickerPremiumLoadJob(this)::run
    )
  }
}
