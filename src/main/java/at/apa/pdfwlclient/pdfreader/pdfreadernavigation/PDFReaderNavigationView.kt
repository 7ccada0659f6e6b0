package at.apa.pdfwlclient.pdfreader.pdfreadernavigation

import androidx.recyclerview.widget.RecyclerView
import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import app.article2.Issue
import app.navigation.NavigationPage
import javax.inject.Inject
import java.io.File
import pages.navigation.PageThumbnailAdapter
import pages.navigation.ThumbnailSelectionListener
import app.settings.AssetsHelper
import app.util.DeviceHelper
import app.util.FileUtil
import app.util.ViewHelper

class PDFReaderNavigationView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {


    internal val thumbnailItems: ArrayList<NavigationPage> = ArrayList()

    val bookmarkItems: ArrayList<Any> = ArrayList()

    private var thumbnailLayoutManager: LinearLayoutManager? = null
    var bookmarkLayoutManager: LinearLayoutManager? = null
    var activity: PDFReaderActivity? = null
    @Inject
    lateinit var deviceHelper: DeviceHelper
    @Inject
    lateinit var fileUtil: FileUtil
    @Inject
    lateinit var viewUtil: ViewHelper
    @Inject
    lateinit var assetHelper: AssetsHelper

    val popupHeight: Int
        get() {
            // Index 1 of the display size is taken as the height.
            val displayHeight = ViewHelper.getDisplaySize(context)[1]
            val multiplier: Double
            // Only smartphones in landscape get 0.3; every other case uses 0.38, so on a 2000 px
            // tall display the popup is 600 or 760 px.
            multiplier = when {
                deviceHelper.isSmartPhone && deviceHelper.isLandscape -> {
                    0.3
                }
                deviceHelper.isSmartPhone && deviceHelper.isPortrait -> {
                    0.38
                }
                !deviceHelper.isSmartPhone && deviceHelper.isLandscape -> {
                    0.38
                }
                !deviceHelper.isSmartPhone && deviceHelper.isPortrait -> {
                    0.38
                }
                else -> {
                    0.38
                }
            }
            // toInt truncates, so 1001 * 0.38 = 380.38 gives 380.
            return (displayHeight * multiplier).toInt()
        }


    init {
        // The layout editor preview skips injection, so the lateinit helpers stay unset there and
        // popupHeight would throw if read.
        if (!isInEditMode && context is PDFReaderActivity) {
            // Only the reader hands out the helpers; another host (a layout preview) leaves them unset.
            val component = (context as PDFReaderActivity).activityComponent.appComponent
            deviceHelper = component.deviceHelperProvider.get()
            fileUtil = component.fileUtilProvider.get()
            viewUtil = component.viewHelperProvider.get()
            assetHelper = component.assetsHelperProvider.get()
        }
    }

    /** The issue's page thumbnails, a strip across the navigation; a tap goes to that page. */
    internal var pageAdapter: PageThumbnailAdapter? = null

    /** A thumbnail's height: the navigation's height less room for the page number under it. */
    fun calculateItemSize(): Int = (popupHeight * 0.8).toInt()

    /** Lists the issue's pages, sub-issue by sub-issue, each with its thumbnail from the page folder. */
    fun initNavigation(issue: Issue) {
        // The page list, which PdfNavigationSheetCallback reads when the navigation opens.
        val items = thumbnailItems
        items.clear()
        issue.subIssues.forEachIndexed { chapterIndex, subIssue ->
            subIssue.pages.forEachIndexed { indexInSubissue, page ->
                val width = page.width ?: issue.width ?: 1.0
                val height = page.height ?: issue.height ?: 1.0
                items.add(
                    NavigationPage(
                        page.number ?: "${items.size + 1}",
                        fileUtil.getPagePath(page) + File.separator + (page.thumbnail ?: ""),
                        indexInSubissue == subIssue.pages.size - 1,
                        items.size, items.size, indexInSubissue, chapterIndex,
                        if (height > 0) width / height else 1.0
                    )
                )
            }
        }
        val adapter = PageThumbnailAdapter(context, issue.id, items, ThumbnailSelectionListener { _, page ->
            activity?.gotoPageSelectedByNavigation(page.indexInIssue, true)
        })
        adapter.thumbnailHeight = calculateItemSize()
        pageAdapter = adapter
        // The page list's layout manager, as PdfNavigationSheetCallback scrolls it (thumbnailLayoutManager was the
        // chapter list's, which this navigation has not).
        bookmarkLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val list = RecyclerView(context)
        list.layoutManager = bookmarkLayoutManager
        list.adapter = adapter
        removeAllViews()
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, popupHeight))
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
