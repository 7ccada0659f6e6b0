/*
 * Runs one of twenty-six unrelated actions on a stored target, chosen by the integer id. Each
 * branch casts the target to the type it needs, then returns one of three things: a value, the job
 * of a launched coroutine, or Unit after a side effect. Ids 0 to 24 have their own branches, and
 * any other id falls to the last one. Branches share no state; each reads only the target passed
 * in, and the cast throws when the target does not match the id.
 */
package webview

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ActivityNotFoundException
import android.content.Intent
import android.database.sqlite.SQLiteOpenHelper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import at.apa.pdfwlclient.ui.inappwebview.WeekliActivity
import at.apa.pdfwlclient.ui.settings.LicenseActivity
import at.apa.pdfwlclient.ui.slideshow.SlideshowActivity
import at.apa.pdfwlclient.ui.video.VideoActivity
import at.apa.pdfwlclient.ui.video.WebVideoActivity
import app.mvp.BaseFragment
import app.bookmarks.BookmarkLoadCoroutine
import bookmarks.BookmarkPresenter
import app.issue.IssueBottomSheetFragment
import com.radaee.reader.PDFGLLayoutView
import newsticker2.ContentFragment
import coordinator.IssueBottomSheetCoordinatorImpl
import issue.BookmarkItemHolder
import app.common.IssueDetailPresenter
import issue.IssueFlipLoadCoroutine
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.descriptors.SerialDescriptor
import timber.log.Timber
import app.issues2.IssueItemType
import myissues.MyIssuesFragmentHolder
import app.regions.RegionsFragment
import search.SearchPresenter
import app.search.SearchSessionStarter
import submutations.SubmutationsDialogHolder
import utils.logDebug
import java.io.File

/**
 * Shared function object: [id] selects which action runs on [target].
 */
class DispatchingThunk(@JvmField val id: Int, @JvmField val target: Any) : () -> Any? {

    /**
     * The when expression is the whole result; branches that only act end with Unit so that every
     * branch yields an Any? value.
     */
    override fun invoke(): Any? {
        return when (id) {
            0 -> {
                (target as WeekliActivity).finish()
                Unit
            }
            1 -> {
                val holder = target as d0.a_2
                val saver = holder.a
                // Throws IllegalArgumentException when the holder's value was never set; otherwise
                // returns whatever the saver's call produces for holder and value.
                val value = holder.d ?: throw IllegalArgumentException("Value should be initialized")
                saver.u(holder, value)
            }
            2 -> {
                val registry = target as d0.i_2
                // Starts from a bundle built from no pairs, lets the registry call fill it, and
                // returns null rather than an empty bundle when nothing was added.
                val bundle = w4.w_2.f(*arrayOf())
                registry.b.b(bundle)
                if (!bundle.isEmpty()) bundle else null
            }
            3 -> {
                val observer = target as N3.y_2
                // The whole pass repeats while observer.b() returns true after the lock is
                // released.
                do {
                    // The lock on observer.h together with the flag in observer.a keeps a second
                    // pass from starting while one is marked running; the finally block clears the
                    // flag even if a callback throws.
                    synchronized(observer.h) {
                        if (!observer.a) {
                            observer.a = true
                            try {
                                val scopeMaps = observer.g as W.e_2
                                val content = scopeMaps.a
                                val size = scopeMaps.c
                                // Entries are visited up to the count in c, not the length of the
                                // content array.
                                for (index in 0 until size) {
                                    val scopeMap = content[index] as e0.q_2
                                    val invalidated = scopeMap.g
                                    val onChanged = scopeMap.a
                                    val elements = invalidated.b
                                    val metadata = invalidated.a
                                    val lastIndex = metadata.size - 2
                                    // Walks the packed metadata words, eight slots per word; a low byte below 0x80 marks a full slot.
                                    if (lastIndex >= 0) {
                                        var group = 0
                                        while (true) {
                                            var word = metadata[group]
                                            // When this masked value equals the full mask, the
                                            // whole word is skipped without reading its slots;
                                            // otherwise each slot is checked one by one.
                                            if (((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                                // Every group before the last scans 8 slots and the
                                                // last scans 7: for group 0 with lastIndex 3, (0 -
                                                // 3).inv() is 2, which shifts to 0, giving 8; for
                                                // group 3, (3 - 3).inv() is -1, which shifts to 1,
                                                // giving 7.
                                                val slots = 8 - ((group - lastIndex).inv() ushr 31)
                                                for (slot in 0 until slots) {
                                                    if ((word and 0xffL) < 128L) {
                                                        // The element index is group times eight plus slot,
                                                        // so slot 5 of group 2 reads elements[21].
                                                        onChanged.invoke(elements[(group shl 3) + slot])
                                                    }
                                                    // Shifting moves the next slot's byte into the low
                                                    // position tested above.
                                                    word = word shr 8
                                                }
                                                // Only the last group scans fewer than 8 slots, so
                                                // this ends the walk once that group is done.
                                                if (slots != 8) {
                                                    break
                                                }
                                            }
                                            // Also ends the walk after the last group when the
                                            // mask test skipped its word.
                                            if (group == lastIndex) {
                                                break
                                            }
                                            group++
                                        }
                                    }
                                    // Called once per scope map, after its walk and before the
                                    // next map is visited.
                                    invalidated.b()
                                }
                            } finally {
                                observer.a = false
                            }
                        }
                    }
                } while (observer.b())
                Unit
            }
            // Ids 4, 12 and 13 all ask a holder's adapter factory for an adapter; only the item
            // type passed differs.
            4 -> (target as IssueBottomSheetFragment).issueItemAdapterFactory.create(IssueItemType.ISSUE_BOTTOMSHEET)
            5 -> {
                val issueDetailPresenter = target as IssueDetailPresenter
                val baseFragment = issueDetailPresenter.getView() as? BaseFragment
                // The view may not be a BaseFragment, in which case the log shows null for its
                // name.
                Timber.d("GeneralEvent -> startGeneralEventSubscription in " + baseFragment?.logName())
                // Returns the launched job; the load runs on the main dispatcher in a new scope
                // that has no parent job.
                CoroutineScope(Dispatchers.Main).launch(block = IssueFlipLoadCoroutine(issueDetailPresenter))
            }
            6 -> {
                val context = (target as BookmarkItemHolder).context
                try {
                    // Tries the market scheme first and, when no activity handles it, opens the
                    // store web page instead; a failure of that second start is not caught.
                    context.startActivity(Intent("android.intent.action.VIEW", Uri.parse("market://details?id=")))
                } catch (unused: ActivityNotFoundException) {
                    context.startActivity(Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=")))
                }
                Unit
            }
            7 -> {
                val openHelper = target as g4.g_2
                val name = openHelper.b
                // The database path is placed under the no-backup directory only when a name
                // exists and flag d is set; otherwise the name is passed as it is, null included.
                val helper: SQLiteOpenHelper = if (name != null && openHelper.d) {
                    val file = File(openHelper.a.noBackupFilesDir, name)
                    g4.f_2(openHelper.a, file.absolutePath, f8.d_2(2), openHelper.c, openHelper.e)
                } else {
                    g4.f_2(openHelper.a, openHelper.b, f8.d_2(2), openHelper.c, openHelper.e)
                }
                // Write-ahead logging is set from flag g on the new helper before it is returned.
                helper.setWriteAheadLoggingEnabled(openHelper.g)
                helper
            }
            8 -> (target as X6.v_2).a.d.value as b7.h_2
            9 -> (target as ContentFragment).requireParentFragment()
            10 -> {
                // Decodes an SVG source into a bitmap sized for the request.
                val decoder = target as n7.d_2
                val imageSource = decoder.a
                val options = decoder.b
                val parsed = imageSource.u0().use { qe.e_2.y(it) }
                val document = parsed.b as ke.a_2
                // A missing root fails with IllegalArgumentException; the same check repeats
                // before each later read of document.b.
                val root: u7.d0_2 = document.b as u7.S_2? ?: throw IllegalArgumentException("SVG document is empty")
                val box = root.o
                // The box values become left, top, right and bottom in that order.
                val rectF = if (box == null) null else RectF(box.b, box.c, box.c(), box.d())
                var viewBox: FloatArray? = null
                if (rectF != null) {
                    viewBox = floatArrayOf(rectF.left, rectF.top, rectF.right, rectF.bottom)
                }
                val width: Float
                val height: Float
                // Intrinsic size comes from the view box extent when one exists, else from the
                // document's own size values.
                if (viewBox != null) {
                    width = viewBox[2] - viewBox[0]
                    height = viewBox[3] - viewBox[1]
                } else {
                    if (document.b == null) {
                        throw IllegalArgumentException("SVG document is empty")
                    }
                    width = document.d().d
                    if (document.b == null) {
                        throw IllegalArgumentException("SVG document is empty")
                    }
                    height = document.d().e
                }
                // A non-positive size falls back to 512 per axis, so an SVG with neither a box nor
                // a size still decodes.
                val srcWidth = if (width > 0.0f) width.roundToInt() else 512
                val srcHeight = if (height > 0.0f) height.roundToInt() else 512
                val size = options.b
                val scale = options.c
                // The target size comes packed in one Long, width in the high 32 bits and height
                // in the low 32; for example (300L shl 32) or 200 unpacks to 300 by 200.
                val dstSize = a8.e_2.M(srcWidth, srcHeight, size, scale, X6.n_2.f(options, l7.j_2.a_7) as m7.h_2)
                var dstWidth = (dstSize shr 32).toInt()
                var dstHeight = (dstSize and 0xffffffffL).toInt()
                if (width > 0.0f && height > 0.0f) {
                    val widthRatio = dstWidth / width
                    val heightRatio = dstHeight / height
                    // Ordinal 0 takes the larger ratio and 1 the smaller: a 100 by 50 source with
                    // a 300 by 300 target gives ratios 3 and 6, so 600 by 300 or 300 by 150; any
                    // other ordinal throws.
                    val multiplier = when (scale.ordinal) {
                        0 -> Math.max(widthRatio, heightRatio)
                        1 -> Math.min(widthRatio, heightRatio)
                        else -> throw Ac.f_2(1)
                    }
                    dstWidth = (multiplier * width).toInt()
                    dstHeight = (multiplier * height).toInt()
                    // Without a view box, the root gets one from 0,0 to the intrinsic size,
                    // written to the same field read as the box earlier.
                    if (viewBox == null) {
                        val bounds = floatArrayOf(0.0f, 0.0f, width, height)
                        val left = bounds[0]
                        val top = bounds[1]
                        val boxWidth = bounds[2] - left
                        val boxHeight = bounds[3] - top
                        val svgRoot: u7.d0_2 = document.b as u7.S_2? ?: throw IllegalArgumentException("SVG document is empty")
                        svgRoot.o = m0.a_2(left, top, boxWidth, boxHeight)
                    }
                }
                val widthRoot = document.b as u7.S_2? ?: throw IllegalArgumentException("SVG document is empty")
                // Both root values are set to "100%" only after the scaling above has used the
                // intrinsic size.
                widthRoot.r = u7.I0_2.s("100%")
                val heightRoot = document.b as u7.S_2? ?: throw IllegalArgumentException("SVG document is empty")
                heightRoot.s = u7.I0_2.s("100%")
                // CSS from the options is parsed and stored in parsed.c, which the renderer
                // receives next; without CSS, parsed.c is passed unchanged.
                val css = X6.n_2.f(options, n7.b_2.a) as String?
                if (css != null) {
                    val renderOptions = p1.h_2(24)
                    val parser = Ed.F_2(2)
                    val cssSource = u7.c_2(css)
                    cssSource.G()
                    renderOptions.b = parser.i(cssSource)
                    parsed.c = renderOptions
                }
                val renderer = n7.e_2(document, parsed.c as p1.h_2?, dstWidth, dstHeight)
                // The bitmap is exactly dstWidth by dstHeight in ARGB_8888, and the renderer draws
                // into it through a Canvas.
                val bitmap = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888)
                renderer.c(Canvas(bitmap))
                a7.h_2(X6.a_2(bitmap), true)
            }
            // Like ids 5 and 15, returns the job of a coroutine launched in a new main-dispatcher
            // scope.
            11 -> CoroutineScope(Dispatchers.Main).launch(block = BookmarkLoadCoroutine(target as BookmarkPresenter))
            12 -> (target as MyIssuesFragmentHolder).issueItemAdapterFactory.create(IssueItemType.MYISSUES)
            13 -> (target as SubmutationsDialogHolder).issueItemAdapterFactory.create(IssueItemType.SUBMUTATION_DIALOG)
            14 -> {
                (target as RegionsFragment).showMessage(R.string.delete_region_warning_title)
                Unit
            }
            15 -> CoroutineScope(Dispatchers.Main).launch(block = SearchSessionStarter(target as SearchPresenter))
            16 -> {
                ((target as PDFReaderActivity).binding.readerView as PDFGLLayoutView).zoomOnDoubleClick(0.0f, 0.0f)
                Unit
            }
            17 -> {
                (target as LicenseActivity).finish()
                Unit
            }
            18 -> {
                E4.b_2.a(target as w4.p_2)
                Unit
            }
            19 -> {
                // Cancels all scheduled jobs, resets the scheduled state and schedules eligible work again.
                val workManager = target as w4.u_2
                val database = workManager.c
                val context = workManager.a
                // On API 34 and above, an extra cancel-all call runs before the per-job
                // cancellation below.
                if (Build.VERSION.SDK_INT >= 34) {
                    y4.a_2.b(context).cancelAll()
                }
                val jobScheduler = context.getSystemService("jobscheduler") as JobScheduler
                val jobs = y4.c_2.e(context, jobScheduler)
                // A null or empty job list skips cancellation; otherwise each listed job is
                // cancelled by its id.
                if (jobs != null && !jobs.isEmpty()) {
                    for (info in jobs) {
                        y4.c_2.a(jobScheduler, (info as JobInfo).id)
                    }
                }
                // This database update and the reschedule call on the next line run only after
                // every cancellation above.
                a8.e_2.j0(database.z().a, false, true, D.W_2(10))
                w4.j_2.b(workManager.b, database, workManager.e)
                Unit
            }
            20 -> {
                val slideshowActivity = target as SlideshowActivity
                // Passes the negation of the current value, so each call toggles autoplay.
                slideshowActivity.updateAutoPlay(!slideshowActivity.autoPlay)
                Unit
            }
            21 -> {
                val serializer = target as yd.c_2
                // Builds a descriptor named kotlinx.serialization.Polymorphic with no type
                // parameters, handing the serializer to an IssueBottomSheetCoordinatorImpl with id
                // 12, then pairs it with serializer.a.
                val descriptor = com.google.android.gms.internal.play_billing.u0_2.g(
                    "kotlinx.serialization.Polymorphic",
                    Ad.c_2.b,
                    arrayOf<SerialDescriptor>(),
                    IssueBottomSheetCoordinatorImpl(12, serializer)
                )
                Ad.b_2(descriptor, serializer.a)
            }
            // Only the first element is read, so an empty list throws IndexOutOfBoundsException.
            22 -> ((target as ArrayList<*>)[0] as Uc.k_2).i()
            23 -> {
                (target as A.f_2).invoke()
                Unit
            }
            24 -> {
                val videoActivity = target as VideoActivity
                // Enters picture-in-picture with parameters the activity builds itself; id 25 and
                // above does the same for the web video activity.
                videoActivity.enterPictureInPictureMode(videoActivity.buildPipParams())
                Unit
            }
            else -> {
                val webVideoActivity = target as WebVideoActivity
                webVideoActivity.enterPictureInPictureMode(webVideoActivity.buildPipParams())
                Unit
            }
        }
    }
}
