/*
 * Presenter for the PDF reader screen. loadIssue reads the issue from the database and, when the
 * server's pdfAdContent feature is on and no emergency maintenance URL is set, splices ad pages
 * into the first sub-issue before handing the issue to the activity. onPageTapped and
 * onPdfBlankTapped map a tap to a block through a polygon hit test, then open its article or web
 * link. checkPageInitialization runs once a page is downloaded: it corrects page sizes, reloads
 * the page row and swaps the preview thumbnail for the real PDF. Add-on icons are cached as
 * bitmaps of side iconSize, and detachView recycles them.
 */
package app.sylanex

import android.view.Menu
import app.article2.AddOnType
import app.article2.AudioTag
import app.article2.Block
import app.data2.adContentForIssueLoader
import app.data2.DataManager
import app.data2.GetPageCountContinuation
import app.data2.PlainPageFetcher
import app.data2.PageCompleteChecker
import app.data2.queryIssueJob
import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
import app.model.api.PdfAdPage
import app.mvp.BaseActivity
import app.mvp.BasePresenter
import app.settings.AssetsHelper
import app.settings.PreferenceStore
import app.stats.StatsWrapperIssue
import app.stats.StatisticsManager
import app.util.FileUtil
import app.util.UrlHelper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.TextPaint
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import com.radaee.pdf.Document
import com.radaee.pdf.SuperDoc
import com.radaee.reader.PDFGLLayoutView
import at.apa.external.statistic.shared.StatsEvent
import timber.log.Timber
import kotlin.math.ceil
import app.article2.Issue
import app.data2.PdfQueryAction
import app.util.ViewHelper
import com.radaee.pdf.Global
import com.radaee.util.RadaeePluginCallback
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every view call goes through a safe cast (as? BaseActivity / PDFReaderActivity), so it is
 * skipped without error when the view is detached or of another type.
 */
public class PdfPresenter(
  private val dataManager: DataManager,
  private val assetsHelper: AssetsHelper,
  private val preferencesHelper: PreferenceStore,
  private val statsManager: StatisticsManager,
  private val fileUtil: FileUtil,
  private val urlHelper: UrlHelper,
) : BasePresenter<PDFReaderActivity>() {

  val textPaint: TextPaint = TextPaint()
  val borderPaint: Paint = Paint()
  val overlayPaint: Paint = Paint()
  var paint: Paint = Paint()
  /**
   * Side in pixels of every cached icon bitmap. It must be positive before the first loadAdIcon
   * call, because Bitmap.createBitmap rejects a zero size. Bitmaps already cached keep the size
   * they were made with.
   */
  var iconSize = 0
  /**
   * Read once, when the presenter is constructed; the property defaults to "0".
   */
  val addonOverlayOpacity =
    assetsHelper.getPropertyAsInt("ADDON_OVERLAY_ICON_OPACITY", "0")
  /**
   * Keys are "ADVT", or the AddOnType name joined to the upper-cased icon name (e.g.
   * "imageICON_2"). A null value means the icon could not be built, and it is tried again on the
   * next call.
   */
  private val bitmapCache = LinkedHashMap<String, Bitmap?>()
  var pageSizeCorrected = false

  /**
   * Icon names are compared upper-cased. "NONE" gives no icon. "ADVT" gives one shared default
   * icon whatever the type. A null name counts as "DEFAULT", and an unknown name uses index 0 of
   * the type's icon array.
   */
  fun loadAdIcon(type: AddOnType, iconName: String?): Bitmap? {
    if (iconName?.uppercase() == "NONE") return null
    if (iconName?.uppercase() == "ADVT") {
      // The elvis rebuilds the icon when the cached value is null, which happens when there was no
      // activity on the earlier call.
      return bitmapCache["ADVT"].let { existingBitmap ->
        existingBitmap ?: drawableToBitmap(R.drawable.pdf_addon_icon_default).also {
          bitmapCache["ADVT"] = it
        }
      }
    }
    val iconCode = "${type.name}${iconName?.uppercase() ?: "DEFAULT"}"
    // A null cache entry also passes this check, so an icon that failed before is tried again.
    if (bitmapCache[iconCode] == null) {
      (view as? BaseActivity)?.let { viewTarget ->
        val arrResId = adTypeIconResIds[type]
        // Types without an entry in adTypeIconResIds get no typed array, so nothing is cached and
        // null is returned.
        val typedArr = arrResId?.let { viewTarget.resources.obtainTypedArray(it) }
        val iconIndex = defaultIconIndexes[iconName?.uppercase() ?: "DEFAULT"] ?: 0
        typedArr?.let {
          // The typed array is recycled only after the resource id has been read from it.
          bitmapCache[iconCode] = drawableToBitmap(it.getResourceId(iconIndex, 0))
          it.recycle()
        }
      }
    }
    return bitmapCache[iconCode]
  }

  /**
   * Draws the drawable stretched over an iconSize × iconSize ARGB_8888 bitmap. Returns null when
   * there is no BaseActivity view or the drawable is missing.
   */
  private fun drawableToBitmap(drawableResId: Int): Bitmap? {
    val viewTarget = view as? BaseActivity ?: return null
    val drawable = viewTarget.getDrawable(drawableResId)
    if (drawable != null) {
      val bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888)
      val canvas = Canvas(bitmap)
      drawable.setBounds(0, 0, canvas.width, canvas.height)
      drawable.draw(canvas)
      return bitmap
    }
    return null
  }

  public suspend fun loadIssue(issueId: String) {
    val dbHelper = dataManager.databaseHelper
    // Maintenance counts as active whenever an emergency URL is stored, meaning any non-empty
    // string.
    val emergencyMaintenanceActive = preferencesHelper.getMaintenanceEmergencyUrl().isNotEmpty()
    // Comparing with true turns missing application features (null) into false.
    val sylaNexSettingActiveInServer = dbHelper.getApplicationFeatures()?.pdfAdContent == true
    Timber.d("PDF ($issueId) -> Presenter -> loadIssue(issueId: $issueId), pdfAdContent=$sylaNexSettingActiveInServer, maintenanceActive=$emergencyMaintenanceActive")

    (view as? BaseActivity)?.hideProgress()

    // Stored even when the issue turns out to be missing; detachView resets it to an empty string.
    preferencesHelper.setCurrentlyOpenIssueId(issueId)

    dbHelper.getIssueById(issueId)?.let { issue ->
      if (sylaNexSettingActiveInServer == true && !emergencyMaintenanceActive) {
        val adContentInfo = dataManager.runWithContext {
          adContentForIssueLoader(
            dataManager = dataManager,
            issueId = issueId
          )
        }

        if (adContentInfo is SuccessResult) {
          val adPages = mutableListOf<PdfAdPage>()
          // Every ad page must name an existing campaign, or NoSuchElementException leaves
          // loadIssue and onIssueInitialized is never called. The second position is pos plus the
          // page's list index.
          adContentInfo.data.pages.forEachIndexed { index, it ->
            adContentInfo.data.campaigns.find { campaign -> campaign.id == it.campaignId }?.let { campaign ->
              adPages.add(
                PdfAdPage(
                  campaign.id,
                  campaign.providerId,
                  campaign.contentTtl,
                  campaign.startDate,
                  campaign.endDate,
                  campaign.contentType,
                  it.pos,
                  it.pos + index,
                  it.statsId,
                  it.url
                )
              )
            } ?: throw NoSuchElementException("Collection contains no element matching the predicate.")
          }
          if (adPages.isNotEmpty()) {
            Timber.d("PDF ($issueId) -> Presenter -> loadIssue issue=${issue.id} with adPages=$adPages")

            Timber.d("PDF (${issue.id}) -> Presenter -> loadIssue addSylaNexToIssueModel")
            // first() throws when the issue has no sub-issues. All ad pages go into the first
            // sub-issue.
            issue.subIssues.first().let { subIssue ->
              val mutablePages = subIssue.pages.toMutableList()
              // inserted from the last ad backwards so earlier server positions stay valid
              adPages.reversed().forEach { adPage ->
                val adPageId = adPage.statsId ?: "${adPage.campaignId}_${adPage.pageIndexAfterSorting}"
                // The ad page is marked incomplete, so a tap on it only calls showProgress in
                // onPdfBlankTapped. It takes the issue's width and height.
                val adBlock = AudioTag(
                  adPageId,
                  issue.id,
                  number = null, chapter = null, pageXml = null,
                  isAdPage = true,
                  isDoublePage = null, urlOfPageZip = null, bytesOfPageZip = 0, thumbnail = null,
                  width = issue.width,
                  height = issue.height,
                  pdf = null, popover = null, directory = null, isComplete = false, customKey = null,
                  subIssueId = subIssue.id
                )
                // Say two ads with server positions 2 and 5 are listed in that order. Inserting at
                // 5 first and then at 2 leaves them at indexes 2 and 6, the pos + index values.
                // add throws when a position is beyond the current page count.
                mutablePages.add(adPage.pageIndexFromServer, adBlock)
              }
              // The list in the sub-issue is replaced, so the activity receives the issue with its
              // ad pages in place.
              subIssue.pages = mutablePages
            }
            (view as? PDFReaderActivity)?.onIssueInitialized(issue, adPages)
          } else {
            Timber.d("PDF ($issueId) -> Presenter -> loadIssue issue=${issue.id} without adPages (empty adContentInfo.pages)")
            (view as? PDFReaderActivity)?.onIssueInitialized(issue, null)
          }
        } else if (adContentInfo is ErrorResult) {
          // On a load error the issue still opens, without ad pages.
          Timber.e(adContentInfo.error, "PDF ($issueId) -> Presenter -> loadIssue issue=${issue.id} without adPages due to error=${adContentInfo.error.message}")
          (view as? BaseActivity)?.showProgress()
          (view as? PDFReaderActivity)?.onIssueInitialized(issue, null)
        }
      } else {
        Timber.d("PDF ($issueId) -> Presenter -> loadIssue issue=${issue.id} without adPages (pdfAdContent=$sylaNexSettingActiveInServer)")
        (view as? BaseActivity)?.showProgress()
        (view as? PDFReaderActivity)?.onIssueInitialized(issue, null)
      }
    } ?: run {
      // A missing issue never reaches the activity; only an error message is shown.
      Timber.w("PDF ($issueId) -> Presenter -> loadIssue issue=null")
      (view as? BaseActivity)?.showProgress()
      (view as? BaseActivity)?.showErrorMessage(R.string.error_news_item_unknown)
    }
  }

  /**
   * currentPages holds the left page at index 0 and the right page at index 1; a null entry is
   * skipped. The first block hit returns at once. Otherwise the loop ends with showProgress.
   */
  public suspend fun onPdfBlankTapped(issueId: String, currentPages: ArrayList<AudioTag?>, clickOnRightPage: Boolean, x: Float, y: Float, pageWidth: Int, pageHeight: Int, isPureEPaperEnabled: Boolean, newsItemCount: Int?, annotationURI: String?) {
    Timber.d("PDF ($issueId) -> Presenter -> OnPDFBlankTapped clickOnRightPage=$clickOnRightPage, x=$x, y=$y, width=$pageWidth, height=$pageHeight, isPureEPaperEnabled=$isPureEPaperEnabled, newsItemCount=$newsItemCount, annotationURI=$annotationURI, currentPages=$currentPages")
    // With this flag set, tap handling stops here: no link or block is followed.
    if (isPureEPaperEnabled) {
      (view as? BaseActivity)?.showProgress()
      return
    }
    for ((index, currentPage) in currentPages.withIndex()) {
      if (currentPage == null) continue
      Timber.d("PDF ($issueId) -> OnPDFBlankTapped index=$index and page=${currentPage.number}")
      // In a two-page spread only the page on the tapped side is considered.
      if ((clickOnRightPage && index == 0) || (!clickOnRightPage && index == 1)) {
        Timber.w("PDF ($issueId) -> this click concerns the other page (clickOnRightPage=$clickOnRightPage but index=$index)")
        continue
      }
      Timber.d("PDF ($issueId) -> this click concerns this page (clickOnRightPage=$clickOnRightPage and index=$index)")
      // A non-empty annotation link takes priority over blocks. It opens in the in-app browser, is
      // counted as a web-link statistic and ends the loop.
      if (!annotationURI.isNullOrEmpty()) {
        Timber.i("PDF ($issueId) -> Presenter -> annotationURI found ($annotationURI)")
        UrlHelper.openInternalUrlInAppBrowser(urlHelper, view as? BaseActivity, annotationURI, false)
        statsManager.sendStatistic(StatsWrapperIssue(StatsEvent.PageOpenAddonWeblink, currentPage.owningIssueId, leftPageId = currentPage.id, url = annotationURI))
        break
      }
      if (!currentPage.isComplete) {
        (view as? BaseActivity)?.showProgress()
        continue
      }
      // Blocks are loaded on first use and kept on the page object, so later taps skip the query.
      if (currentPage.blocks.isEmpty()) {
        with(dataManager.databaseHelper) {
          currentPage.blocks = runInBackground { queryIssueJob(currentPage.id, currentPage.owningIssueId) }
        }
      }
      // annotationURI can only be empty here, since a non-empty one has already left the loop.
      if ((annotationURI != null) || currentPage.blocks.isNotEmpty()) {
        var clickedBlock: Block? = null
        for (currBlock in currentPage.blocks) {
          val point = Point()
          point.x = x.toInt()
          point.y = y.toInt()
          // On the right page, x is measured across both pages. With pageWidth 600, a tap at x 900
          // becomes 300 on that page.
          if ((index == 1) && (x.toInt() > pageWidth)) {
            point.x = x.toInt() - pageWidth
          }
          // Points are computed on demand the first time a block is hit-tested.
          if (currBlock.points.isEmpty()) {
            currBlock.computeBounds()
          }
          // Block points are fractions of the page size. A tap at (300, 400) on a 600 × 800 page
          // becomes (0.5, 0.5).
          val xW = point.x.toFloat() / pageWidth
          val yH = point.y.toFloat() / pageHeight
          var clickedBlockFound = false
          // A block whose polygonSides is null can never be hit.
          val n = currBlock.polygonSides
          if (n != null) {
            // ray casting: each polygon edge crossed left of the point toggles the result
            var j = n - 1
            for (i in 0 until n) {
              if ((currBlock.points[i].y < yH && currBlock.points[j].y >= yH ||
                        currBlock.points[j].y < yH && currBlock.points[i].y >= yH)
              ) {
                // Computes the x where the edge crosses the line y = yH. The guard above makes the
                // two y values differ, so the division never divides by zero.
                if (currBlock.points[i].x + (yH - currBlock.points[i].y) /
                        (currBlock.points[j].y - currBlock.points[i].y) *
                        (currBlock.points[j].x - currBlock.points[i].x) < xW
                ) {
                  clickedBlockFound = !clickedBlockFound
                }
              }
              j = i
            }
          }
          Timber.i("PDF ($issueId) -> clickedBlockFound=$clickedBlockFound, width: $pageWidth height: $pageHeight point: $point")
          if (clickedBlockFound) {
            clickedBlock = currBlock
            break
          }
        }

        if (clickedBlock != null) {
          // A linked news item takes priority over an add-on. Only the first add-on is checked,
          // and only when its type is "weblink".
          if (clickedBlock.assignedNewsItem != null) {
            val newsItem = clickedBlock.assignedNewsItem

            Timber.i("PDF ($issueId) -> Presenter -> block.getAssignedNewsItem=$newsItem")

            (view as? PDFReaderActivity)?.openArticleReader(currentPage.owningIssueId, newsItem)
          } else if (clickedBlock.items.isNotEmpty() && clickedBlock.items[0]?.type.equals("weblink")) {
            (view as? PDFReaderActivity)?.let {
              val addOn = clickedBlock.items[0]
              Timber.d("PDF (${currentPage.owningIssueId}) -> Presenter -> openAddon=$addOn")
              it.urlHelper.openWebLinkInContext(it, addOn!!, it.internetConnected) { statsManager.sendStatistic(StatsWrapperIssue(StatsEvent.PageOpenAddonWeblink, currentPage.owningIssueId, leftPageId = currentPage.id, addonId = addOn.addonId, url = addOn.filename)) }
            }
          }

          (view as? PDFReaderActivity)?.let {
            // After any hit, the action runnable with code 2 runs on the main thread one second
            // later. The return skips the trailing showProgress.
            Handler(Looper.getMainLooper()).postDelayed(ReaderActionRunnable(it, 2), 1000L)
          }
          return
        }
      } else {
        // The empty-page message is skipped only when the issue is known to have zero news items;
        // an unknown count (null) still shows it.
        if (newsItemCount == null || newsItemCount != 0) {
          (view as? BaseActivity)?.showErrorMessage(R.string.error_page_empty)
        }
      }
    }
    (view as? BaseActivity)?.showProgress()
  }

  /**
   * Resets the open issue id and frees the icon bitmaps.
   */
  override fun detachView() {
    super.detachView()
    preferencesHelper.setCurrentlyOpenIssueId("")
    bitmapCache.values.forEach { it?.recycle() }
  }

  public suspend fun checkPageInitialization(
    issueId: String,
    pageName: String,
    superDoc: SuperDoc?,
    pdfView: PDFGLLayoutView?,
    currentPages: MutableList<AudioTag>,
    pageIndex: Int,
    firstPageInSubIssue: Boolean,
    containerWidth: Int,
  ) {

    val dbHelper = dataManager.databaseHelper
    val pageToCheck = currentPages[pageIndex]
    // Only an explicit false stops the check. A null result from the checker continues.
    val isPageComplete = dbHelper.runInBackground { PageCompleteChecker(pageToCheck.id, issueId, dbHelper)() }
    Timber.d("PDF ($issueId) -> Presenter -> checkPageInitialization (replace page) pageIndex=$pageIndex, isPageComplete=$isPageComplete")
    if (isPageComplete == false) {
      return
    }
    var pageFromDb: AudioTag? = null
    if (superDoc != null) {
      // The size check runs only for the first page of a sub-issue, and its result is applied to
      // that whole sub-issue.
      if (firstPageInSubIssue) {
        Timber.d("PDF ($issueId) -> Presenter -> checkPageInitialization (page $pageName) -> firstPageInSubIssue pageIndex=$pageIndex")

        val tmpPDF = Document()
        // The page's own PDF is opened to compare its real first-page size, rounded up, with the
        // size the SuperDoc was built with from issue data.
        tmpPDF.Open(superDoc.getPDFPath(pageIndex), "")
        val widthPdf = ceil(tmpPDF.GetPageWidth(0).toDouble())
        val heightPdf = ceil(tmpPDF.GetPageHeight(0).toDouble())
        val widthXml = superDoc.GetPageWidth(pageIndex).toInt()
        val heightXml = superDoc.GetPageHeight(pageIndex).toInt()
        // Check if a page size correction is needed
        if (isPageSizeCorrectionNeeded(issueId, widthPdf, heightPdf, widthXml, heightXml)) {


          // Calculate sizeOfSubIssue
          val subIssueId = pageToCheck.subIssueId
          val dbIssueId = pageToCheck.owningIssueId
          val sizeOfSubIssue = (dbHelper.runInBackground { GetPageCountContinuation(dbHelper, dbIssueId, subIssueId)() } as Long).toInt()

          // Calculate newIndex
          val newPageIndex = pageIndex + sizeOfSubIssue

          // Calculate the correction factor
          val factor = (widthPdf / widthXml).toFloat()
          Timber.w("PDF ($issueId) -> Presenter -> checkPageInitialization (page $pageName) -> checkFirstPageInSubIssue -> " +
              "change size of pdf pages! width from $widthXml to  $widthPdf, " +
              "height from $heightXml to $heightPdf,  " +
              "index: from $pageIndex to $newPageIndex (sizeOfSubIssue=$sizeOfSubIssue), " +
              "factor: $factor")


          // Update the page sizes for the subIssue
          superDoc.updateWidthAndHeightForSubIssue(issueId, pageIndex, newPageIndex, widthPdf.toInt(), heightPdf.toInt())

          pdfView?.refreshAfterPageSizeReset(issueId, containerWidth, factor)
        }
        tmpPDF.Close()
      }
      // A page not yet fully loaded is read again from the database and marked fully loaded and
      // complete.
      if (!pageToCheck.isFullyLoaded) {
        Timber.d("PDF ($issueId) -> Presenter -> checkPageInitialization (replace page $pageName)) pageIndex=$pageIndex is not fully loaded from database yet -> load and replace", pageIndex)

        with(dbHelper) {
          val pageId = currentPages[pageIndex].id
          pageFromDb = runInBackground { PlainPageFetcher(this, pageId, issueId).execute() }
          pageFromDb?.isFullyLoaded = true
          pageFromDb?.isComplete = true
        }
      }
      if (pageFromDb != null) {
        Timber.d("PDF ($issueId) -> Presenter -> checkPageInitialization (replace page $pageName) replace pageIndex=$pageIndex")

        (view as? PDFReaderActivity)?.let {
          val pageId = pageFromDb!!.id
          Timber.d("PDF (${it.issueId}) -> updatePageAfterDownload for pageId=$pageId")
          // The activity's page list is rebuilt with the fresh page in place of the one with the
          // same id.
          it.pages = it.pages.map { p -> if (p.id == pageId) pageFromDb as AudioTag else p }
        }
      }
      // Once the page is complete, a preview thumbnail is replaced by the real PDF page. The view
      // redraws only when the swap succeeded.
      if (pdfView != null && superDoc.isPreviewThumbnail(pageIndex)) {
        val res = superDoc.replaceThumbnailWithPdf(issueId, pageIndex)
        Timber.d("PDF ($issueId) -> Presenter -> checkPageInitialization: replaceThumbnailWithPdf=$pageIndex: $res")
        if (res) {
          pdfView.PDFUpdateCurrPage(issueId, pageIndex)
        }
      }
    }
  }

  /** The screen's issue load: the issue with its pages, and its ad pages where the server has them. */
  public suspend fun loadIssue(activity: PDFReaderActivity, issueId: String) {
    Timber.d("PDF ($issueId) -> Presenter -> loadIssue for ${activity.javaClass.simpleName}")
    loadIssue(issueId)
  }

  /** Keeps one running job per key until the subscriptions are cleared (the reader's event collectors). */
  public fun registerJob(key: String, listener: PresenterEventListener) {
    createJob(key, listener)
  }

  /**
   * A tap on the pages: a tap on the right half of a rolled double page (portrait) counts for the
   * right page; the issue's news item count decides whether an empty page shows its notice.
   */
  public suspend fun onPageTapped(activity: PDFReaderActivity, issue: Issue, pageNo: Int, pageNumbers: IntArray, x: Float, y: Float, width: Int, height: Int, annotationUri: String?) {
    // The database result is read as a Number and narrowed to Int.
    val newsItemCount = (dataManager.databaseHelper.runInBackground { PdfQueryAction(issue.id, dataManager.databaseHelper)() } as Number).toInt()
    // The tap counts for the right page only in portrait mode, on a two-page pair whose second
    // number is pageNo, and only when pageNo > 0.
    val clickOnRightPage = activity.isPortraitMode() && pageNo > 0 && pageNumbers.size == 2 && pageNumbers[1] == pageNo
    // The activity's addonsDisabled value is passed as isPureEPaperEnabled, so disabled add-ons
    // turn off all tap handling.
    onPdfBlankTapped(activity.issueId, ArrayList<AudioTag?>(activity.getCurrentPages(pageNumbers)), clickOnRightPage, x, y, width, height, activity.addonsDisabled, newsItemCount, annotationUri)
  }

  /** Remembers the page being read as the issue's last read position. */
  public suspend fun setPdfReadingState(page: AudioTag, pageIndex: Int) {
    Timber.d("PDF (${page.owningIssueId}) -> Presenter -> setPdfReadingState page=${page.id}, pageIndex=$pageIndex")
    preferencesHelper.setLastClickedArticleId("PDF", page.owningIssueId, page.id)
  }

  /**
   * One document over the issue's pages for the PDF library: each page's own PDF file (in its page
   * folder) with the page size the issue gives, the issue's size for a page without one.
   */
  public fun createSuperDocForPDFLibrary(issue: Issue, pageCount: Int): SuperDoc {
    // Pages of all sub-issues in order, cut to pageCount. The three arrays below stay the same
    // length and order.
    val pages = issue.subIssues.flatMap { it.pages }.take(pageCount)
    // A page without a pdf name yields just its folder path followed by a separator.
    val paths = pages.map { page -> fileUtil.getPagePath(page) + File.separator + (page.pdf ?: "") }.toTypedArray()
    // A page without a size takes the issue's size, and 0 when neither has one; heights follow the
    // same rule.
    val widths = pages.map { (it.width ?: issue.width ?: 0.0).toFloat() }.toFloatArray()
    val heights = pages.map { (it.height ?: issue.height ?: 0.0).toFloat() }.toFloatArray()
    return SuperDoc(paths, widths, heights)
  }

  /** The menu's download item shows while the issue is not fully downloaded. */
  public suspend fun updateMenuItems(activity: PDFReaderActivity, menu: Menu, issue: Issue) {
    ViewHelper.setItemVisible(menu.findItem(R.id.pdf_menu_item_kiosk_download), !issue.isFullyDownloaded)
  }

  /** Downloads the rest of the issue (the menu's download item): its paused downloads go on. */
  public suspend fun downloadIssue(activity: PDFReaderActivity) {
    activity.currentIssue?.let { activity.issueLoader.resumeDownloadFromWorker(it.id) }
  }

  /** Closes the page view before the document it renders, then removes the library's temporary files. */
  public suspend fun onReaderClosed(activity: PDFReaderActivity) {
    // The view is closed on the main thread before the document is closed and cleared.
    withContext(Dispatchers.Main) { activity.binding.pdfGlLayout.PDFClose() }
    activity.document?.Close()
    activity.document = null
    Global.RemoveTmp()
  }

  companion object {
    /**
     * Icon names mapped to indexes in the type's icon resource array.
     */
    private val defaultIconIndexes = mapOf(
      "DEFAULT" to 0,
      "ICON_1" to 1,
      "ICON_2" to 2,
      "ICON_3" to 3,
      "ICON_4" to 4,
      "ICON_5" to 5
    )

    /**
     * Only these four add-on types have icon arrays.
     */
    private val adTypeIconResIds = mapOf(
      AddOnType.image to R.array.addons_i,
      AddOnType.weblink to R.array.addons_w,
      AddOnType.slideshow to R.array.addons_s,
      AddOnType.video to R.array.addons_v
    )

    /**
     * Box around text drawn with its baseline at y: 5 px left of x, 10 px past the measured width,
     * top and bottom from the font metrics. For x 100 and a text width of 40, left is 95 and right
     * is 150.
     */
    fun textBounds(x: Float, y: Float, textCode: String, paint: TextPaint): Rect {
      val fontMetric = paint.fontMetrics
      val boundRect = Rect()
      boundRect.left = (x - 5.0F).toInt()
      boundRect.top = (y + fontMetric.top).toInt()
      boundRect.right = (x + paint.measureText(textCode) + 10.0F).toInt()
      boundRect.bottom = (y + fontMetric.bottom).toInt()
      return boundRect
    }

    /**
     * Correction is needed only when both PDF sides differ from the stored size by more than 10 in
     * the same direction. A 1191 × 1684 PDF against 595 × 842 gives true; 600 × 842 against 595 ×
     * 842 gives false. A side of 1 or less is never corrected.
     */
    private fun isPageSizeCorrectionNeeded(
      issueId: String,
      pdfWidth: Double,
      pdfHeight: Double,
      xmlWidth: Int,
      xmlHeight: Int,
    ): Boolean {
      val pageSizeCorrectionNeeded = when {
        pdfWidth <= 1 || pdfHeight <= 1 ->
          false
        pdfWidth + 10 < xmlWidth && pdfHeight + 10 < xmlHeight ->
          true
        pdfWidth - 10 > xmlWidth && pdfHeight - 10 > xmlHeight ->
          true
        else ->
          false
      }
      Timber.d("PDF ($issueId) -> Presenter -> isPageSizeCorrectionNeeded=$pageSizeCorrectionNeeded, pdfWidth: $pdfWidth, pdfHeight: $pdfHeight, xmlWidth: $xmlWidth xmlHeight: $xmlHeight")

      return pageSizeCorrectionNeeded
    }
  }
}
