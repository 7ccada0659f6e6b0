/*
 * Shows a dashboard widget whose tap opens a locally stored HTML dashboard in the in-app web view,
 * and fetches that dashboard when it is missing or its cache entry has aged. initWidget arranges
 * the layout, attaches the click listener to the wrapper parent and loads the logo. A download
 * starts from onInternetConnected or showWidget through downloadWidget. downloadWidget sets the
 * downloading flag and launches loadImageFromCache. That method reads the URL's cache entry and
 * either clears the flag or continues through checkRemoteModified into downloadDashboardFile,
 * which stores and flattens the files and clears the flag. onFinishInflate must build the binding,
 * and the public dependencies must be assigned, before any other method runs.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.viewbinding.ViewBindings
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.inappwebview.InAppWebViewActivity
import bindings.ToolbarBinding
import com.google.android.material.snackbar.Snackbar
import bindings.OfflineActionContentBinding
import app.data2.DataManager
import app.imagecache.ImageCache as DownloadHelper
import app.data2.loadStatus
import app.data2.saveImageCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.push.Widget
import app.settings.PreferenceStore
import app.feed.SimpleRowBinding
import app.dashboard.WidgetDeferredAction
import timber.log.Timber
import app.util.DateHelper
import app.util.FileUtil
import app.util.ImageLoadCallback
import util.ImageUtil
import app.util.UrlHelper
import app.util.logDebug
import app.util.setMarginsDp as setMargins
import app.dashboard.BaseWidgetView
import app.dashboard.OfflineActionClickListener
import java.io.File
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Implements ImageLoadCallback so that it can pass itself to imageUtil.loadImage and switch the
 * alternate row when the logo succeeds or fails.
 */
class WidgetViewOfflineAction(context: Context, attrs: AttributeSet?) : BaseWidgetView(context, attrs, 0), ImageLoadCallback {

    /**
     * These dependencies are assigned from outside after construction, and reading one before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var dataManager: DataManager
    lateinit var downloadHelper: DownloadHelper
    lateinit var imageUtil: ImageUtil
    lateinit var fileUtil: FileUtil
    lateinit var dateUtil: DateHelper
    lateinit var preferencesHelper: PreferenceStore
    lateinit var urlHelper: UrlHelper

    /**
     * Built in onFinishInflate, and every view access in this class goes through it.
     */
    private lateinit var binding: ToolbarBinding

    /**
     * Stays null until initWidget runs, and the download methods return early while it or
     * widgetUrl is null.
     */
    private var widgetDirectory: String? = null
    private var widgetUrl: String? = null
    /**
     * Set in downloadWidget and cleared by downloadDashboardFile or by the no-download branch of
     * loadImageFromCache. onInternetConnected, onActionClick and showWidget read it so that a
     * running download is not started twice.
     */
    private val downloading: AtomicBoolean = AtomicBoolean(false)

    /**
     * Written in onMeasure from the size part of each measure spec.
     */
    private var measuredWidth: Int = 0
    private var measuredHeight: Int = 0

    override fun onFailed(imageView: ImageView?) {
        Timber.w("WidgetViewOfflineAction (${widget.name}) -> onImageLoadFailed")
        // The alternate row acts as the placeholder whenever the logo cannot be shown.
        binding.content.rowAltBinding.rootAlt.visibility = View.VISIBLE
    }

    override fun onLoaded(imageView: ImageView?) {
        Timber.logDebug("WidgetViewOfflineAction (${widget.name}) -> onImageLoaded")
        // INVISIBLE rather than GONE keeps the row's space in the layout, so the widget does not
        // change size when the logo appears.
        binding.content.rowAltBinding.rootAlt.visibility = View.INVISIBLE
    }

    /**
     * Sets up the layout and the click handling of the widget and loads its image,
     * either from the image URL or from the image resource.
     */
    override fun initWidget(widget: Widget) {
        super.initWidget(widget)

        if (widget.isFullSizeImage) { // center the image inside its parent
            var constraintLayout: ConstraintLayout = binding.content.imageView.parent as ConstraintLayout
            var set = ConstraintSet()
            // Cloning copies the parent's current constraints, so applyTo below changes only the
            // image's four connections and keeps the other children as they are.
            set.clone(constraintLayout)
            set.connect(binding.content.imageView.id, ConstraintSet.TOP,
                constraintLayout.id, ConstraintSet.TOP)
            set.connect(binding.content.imageView.id, ConstraintSet.BOTTOM,
                constraintLayout.id, ConstraintSet.BOTTOM)
            // the image is not horizontally centered yet, so also connect left and right to the parent
            set.connect(binding.content.imageView.id, ConstraintSet.RIGHT,
                constraintLayout.id, ConstraintSet.RIGHT)
            set.connect(binding.content.imageView.id, ConstraintSet.LEFT,
                constraintLayout.id, ConstraintSet.LEFT)
            set.applyTo(constraintLayout)
            var layoutParams: ConstraintLayout.LayoutParams = binding.content.imageView.layoutParams as ConstraintLayout.LayoutParams
            // Margins are reset after applyTo, so the full-size image keeps no inset on any side.
            layoutParams.setMargins(0, 0, 0, 0)
            binding.content.imageView.layoutParams = layoutParams
        }

        if (parent is WidgetWrapperFlatView) {
            if (!widget.isFullSizeImage) {
                // Only a non-full-size image gets side margins here; a full-size image keeps the
                // zero margins set above.
                binding.content.imageView.setMargins(24f, 8f, 24f, 8f)
            }
            binding.content.titleView.setMargins(24f, 12f, 24f, 0f)
            binding.content.subtitleView.setMargins(24f, 0f, 24f, 12f)
        }

        // Path relative to fileUtil.getDownloadDir(). For widget id 42 this is "widgets/42" on a
        // system using "/".
        widgetDirectory = "widgets" + File.separator + widget.name
        // The URL may still be null or malformed; downloadWidget checks it with URLUtil.isValidUrl
        // before any network access.
        widgetUrl = widget.url
        // The listener goes on the wrapper parent, not on this view. If the parent is neither
        // wrapper type, no listener is set and a tap does nothing here.
        if (parent is WidgetWrapperView) {
            (parent as WidgetWrapperView).setOnClickListener(OfflineActionClickListener(this, 0))
        }
        if (parent is WidgetWrapperFlatView) {
            (parent as WidgetWrapperFlatView).setOnClickListener(OfflineActionClickListener(this, 1))
        }
        // In the layout editor preview, no image is loaded. A non-empty logoUrl takes precedence
        // over logoDrawable, and 0 means no resource; with neither, the image and the alternate
        // row stay unchanged.
        if (!isInEditMode) {
            if (widget.logoUrl.isNotEmpty()) {
                // The result arrives through onLoaded or onFailed, which switch the alternate row.
                CoroutineScope(Dispatchers.Main).launch {
                    imageUtil.loadImage(binding.content.imageView, widget.logoUrl, this@WidgetViewOfflineAction)
                }
            } else if (widget.logoDrawable != 0) {
                binding.content.rowAltBinding.rootAlt.visibility = View.INVISIBLE
                binding.content.imageView.setImageResource(widget.logoDrawable)
            }
        }

        // The action is queued on the view's message queue, so it runs on the UI thread after
        // initWidget has returned.
        post(WidgetDeferredAction(19, this))
    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        // download the widget data as soon as the connection is available
        if (!downloading.get()) {
            // Passing false only caches the dashboard, so a reconnect never opens the browser by
            // itself.
            downloadWidget(false)
        }
    }

    override fun reload() {
        // Repeats only the logo part of initWidget, without the edit-mode check and without
        // touching layout or listeners.
        Timber.d("WidgetViewOfflineAction (${widget.name}) -> onReloadWidget")
        if (widget.logoUrl.isNotEmpty()) {
            CoroutineScope(Dispatchers.Main).launch {
                imageUtil.loadImage(binding.content.imageView, widget.logoUrl, this@WidgetViewOfflineAction)
            }
        } else if (widget.logoDrawable != 0) {
            binding.content.rowAltBinding.rootAlt.visibility = View.INVISIBLE
            binding.content.imageView.setImageResource(widget.logoDrawable)
        }
    }

    fun isDashboardAvailable(): Boolean {
        // True only when index.html sits directly in the widget directory, which is where
        // downloadDashboardFile places it after flattening.
        return getDashboardPath().exists()
    }

    /**
     * Reads the lastModified date of the widget URL with a head request, stores it in the cache
     * and downloads the dashboard.
     */
    suspend fun checkRemoteModified(openImmediatly: Boolean) {
        val url = widgetUrl ?: return
        val lastModified = downloadHelper.headRequest(url)
        // A value of 0 is treated as no date, and no entry is written. A URL that had no entry
        // therefore takes the no-entry branch of loadImageFromCache again next time.
        if (lastModified != 0L) {
            dataManager.databaseHelper.saveImageCache(url, lastModified)
        }
        Timber.d("WidgetViewOfflineAction (${widget.name}) -> headRequest lastModified =" + Date(lastModified) + ", url: " + url)
        // The download runs whatever the head request returned.
        downloadDashboardFile(openImmediatly)
    }

    /**
     * We have to check if the downloaded data contains the HTML file directly or inside a folder. If it is
     * inside a folder, we have to move the content to the right folder.
     */
    suspend fun downloadDashboardFile(openImmediatly: Boolean) {
        Timber.d("WidgetViewOfflineAction (" + widget.name + ") -> downloadFile:" + widgetUrl)
        // Local copies give non-null snapshots of the two fields for the rest of the method.
        val widgetDirectory = widgetDirectory ?: return
        val widgetUrl = widgetUrl ?: return
        // The result only decides the log message and whether the browser opens; the folder check
        // below runs even after a failed download.
        val downloadSuccessful = downloadHelper.download(widgetUrl, widgetDirectory)
        val files = File(fileUtil.getDownloadDir(), widgetDirectory)
        val filesInside = files.listFiles()
        // Names are compared exactly, so "Index.html" or "index.htm" does not count.
        val contains = filesInside
            ?.map { it.name }
            ?.contains("index.html") ?: false
        if (!contains) {
            var toDelete: File? = null
            // Only direct subfolders are searched. If several contain index.html, the last one in
            // listFiles order is used, and that order is unspecified.
            filesInside?.forEach {
                if (it.isDirectory) {
                    val subFilesInside = it.listFiles()
                    val subContains = subFilesInside
                        ?.map { e -> e.name }
                        ?.contains("index.html") ?: false
                    if (subContains) {
                        toDelete = it
                    }
                }
            }
            val deleteFolder = toDelete
            if (deleteFolder != null) {
                val toPath = files.absolutePath
                // Each entry moves up one level. For example, widgets/news/site/index.html becomes
                // widgets/news/index.html, and likewise for its sibling files and folders.
                deleteFolder.listFiles()?.forEach { file ->
                    val newPath = "$toPath/${file.name}"
                    file.renameTo(File(newPath))
                }
            } else {
                Timber.e("WidgetViewOfflineAction (${widget.name}) -> Problem with the downloaded dashboard. There is no index.html file inside the downloaded data.")
            }
            // File.delete removes a directory only when it is empty, so the folder stays if any
            // move failed.
            deleteFolder?.delete()
        }
        if (downloadSuccessful) {
            Timber.d("WidgetViewOfflineAction (" + widget.name + ") -> downloadFile:" + this.widgetUrl + ", finished")
            if (openImmediatly) {
                openInAppBrowser()
            }
        } else {
            Timber.w("WidgetViewOfflineAction (${widget.name}) -> downloadFile:" + this.widgetUrl + ", NOT finished")
        }
        // Reached on success and on failure alike. Clearing the flag lets a later tap or reconnect
        // start a new attempt.
        binding.content.progressBar.visibility = View.GONE
        downloading.set(false)
    }

    fun downloadWidget(openImmediatly: Boolean) {
        Timber.d("WidgetViewOfflineAction (" + widget.name + ") -> downloadWidget (" + widgetUrl + ")")
        // For an invalid URL only a warning is logged, and the flag and the progress bar stay
        // untouched.
        if (URLUtil.isValidUrl(widgetUrl)) {
            // blocks further downloads until this one is finished
            downloading.set(true)
            binding.content.progressBar.visibility = View.VISIBLE
            CoroutineScope(Dispatchers.Main).launch {
                // loadImageFromCache decides whether the network is used at all, and in its
                // no-download branch it also hides the progress bar and clears the flag.
                loadImageFromCache(this@WidgetViewOfflineAction, openImmediatly)
            }
            return
        }
        Timber.w("WidgetViewOfflineAction (" + widget.name + ") -> downloadWidget: url not valid (" + widgetUrl + ")")
    }

    /**
     * A tap on the widget's wrapper (OfflineActionClickListener): shows the widget unless a download is running.
     */
    fun onActionClick() {
        if (downloading.get()) return
        // This skips showWidget's progress bar and checks entirely while a download is running.
        showWidget()
    }

    fun showWidget() {
        // Shown first on every path. Each branch below hides it, except a missing file while a
        // download runs, where that running download hides it when done.
        binding.content.progressBar.visibility = View.VISIBLE
        if (!isDashboardAvailable()) {
            Timber.w("WidgetViewOfflineAction (" + widget.name + ") -> the file does not exist")
            // currentlyConnected comes from BaseWidgetView. When online, the missing dashboard is
            // fetched and then opened, because downloadWidget is called with true.
            if (currentlyConnected) {
                if (!downloading.get()) {
                    downloadWidget(true)
                }
                return
            }
            binding.content.progressBar.visibility = View.GONE
            Snackbar.make(this, resources.getText(R.string.baseline_account_circle_24), Snackbar.LENGTH_SHORT).show()
            return
        }
        openInAppBrowser()
    }

    /**
     * Kotlin string concatenation renders a null widgetDirectory as "null", so before initWidget
     * this points to a "null" folder under the download directory.
     */
    private fun getDashboardPath(): File = File(fileUtil.getDownloadDir(), widgetDirectory + File.separator + "index.html")

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Without the content container, nothing else can be bound, so inflation fails at once.
        val view: View = ViewBindings.findChildViewById(this, R.id.content)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.content))
        // missingId is updated before each lookup, so the exception at the end names the first
        // child that was not found.
        var missingId = R.id.rowAlt
        val rowAlt: View? = ViewBindings.findChildViewById(view, R.id.rowAlt)
        if (rowAlt != null) {
            // Both rowAlt and the content view are cast to ConstraintLayout, and another view type
            // throws ClassCastException here.
            val rowAltLayout = rowAlt as ConstraintLayout
            val rowAltBinding = SimpleRowBinding(rowAltLayout, rowAltLayout, 3)
            missingId = R.id.progressBar
            val progressBar: ProgressBar? = ViewBindings.findChildViewById(view, R.id.progressBar)
            if (progressBar != null) {
                val rootLayout = view as ConstraintLayout
                missingId = R.id.imageView
                val imageView: ImageView? = ViewBindings.findChildViewById(view, R.id.imageView)
                if (imageView != null) {
                    missingId = R.id.subtitleView
                    val subtitleView: TextView? = ViewBindings.findChildViewById(view, R.id.subtitleView)
                    if (subtitleView != null) {
                        missingId = R.id.titleView
                        val titleView: TextView? = ViewBindings.findChildViewById(view, R.id.titleView)
                        if (titleView != null) {
                            val content = OfflineActionContentBinding(rootLayout, rowAltBinding, progressBar, imageView, subtitleView, titleView, 10)
                            binding = ToolbarBinding(13, this, content)
                            // Returning here is the only way to skip the exception below.
                            return
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

        // The values are stored before the superclass measures, whatever each spec's mode is.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    fun openInAppBrowser() {
        // opens the local dashboard file in the in-app browser
        val context: Context? = binding.content.imageView.context
        // The path is built from widgetDirectory even when no index.html exists there.
        val absolutePath: String? = getDashboardPath().absolutePath
        if (context != null && absolutePath != null) {
            if (absolutePath.isEmpty()) {
                Timber.w("UrlHelper -> openFileInInAppBrowser -> url is empty: " + absolutePath)
            } else {
                Timber.d("UrlHelper -> openFileInInAppBrowser -> url (simple=true): " + absolutePath)
                // The activity receives the absolute local path of index.html, not the remote
                // widget URL.
                context.startActivity(InAppWebViewActivity.createWebViewIntent(context, true, absolutePath, null, 4))
            }
        } else {
            Timber.w("UrlHelper -> openFileInInAppBrowser -> url or context null: context=$context, url=$absolutePath")
        }
        // The progress bar is hidden and the open is tracked whether or not the activity started;
        // a null widgetUrl is tracked as an empty string.
        binding.content.progressBar.visibility = View.GONE
        urlHelper.trackDashboardOpenLink(widgetUrl ?: "", widget.name)
    }

    companion object {
        /**
         * Checks the cache entry of the widget URL: without an entry, with an entry older than 24 hours or
         * without a local dashboard the remote file is checked and downloaded, otherwise nothing is downloaded.
         */
        @JvmStatic
        suspend fun loadImageFromCache(widgetOfflineAction: WidgetViewOfflineAction, openImmediatly: Boolean) {
            // Returning here leaves the progress bar and the downloading flag as downloadWidget
            // set them.
            val widgetUrl = widgetOfflineAction.widgetUrl ?: return
            val cacheObject = widgetOfflineAction.dataManager.databaseHelper.loadStatus(widgetUrl)
            if (cacheObject == null) {
                Timber.w("WidgetViewOfflineAction (" + widgetOfflineAction.widget.name + ") -> getCacheImageFromImageUrl: no cacheImage-Entry: just load image with headRequest)")
                // Without an entry, the remote file is always checked and downloaded.
                widgetOfflineAction.checkRemoteModified(openImmediatly)
            } else {
                Timber.d("WidgetViewOfflineAction (" + widgetOfflineAction.widget.name + ") -> getCacheObjectFromUrl: " + cacheObject)
                // An entry 24 hours old or older, or a missing local dashboard, triggers a new check.
                // Otherwise there is no network access at all, and in that case nothing is opened here either.
                if (widgetOfflineAction.dateUtil.moreThan24HoursAgo(cacheObject.lastHeadRequest) ||
                    !widgetOfflineAction.isDashboardAvailable()) {
                    Timber.d("WidgetViewOfflineAction (" + widgetOfflineAction.widget.name + ") -> isMoreThan24HoursAgo: (" + widgetUrl + ")")
                    widgetOfflineAction.checkRemoteModified(openImmediatly)
                } else {
                    Timber.d("WidgetViewOfflineAction (" + widgetOfflineAction.widget.name + ") -> NOT moreThan24HoursAgo -> do not download (" + widgetUrl + ")")
                    // This branch never reaches downloadDashboardFile, so it clears the progress
                    // bar and the flag itself.
                    widgetOfflineAction.binding.content.progressBar.visibility = View.GONE
                    widgetOfflineAction.downloading.set(false)
                }
            }
        }
    }
}
