/*
 * Shows a debug screen for one issue whose IssueResponse arrives as an intent extra. onCreate
 * pulls its helpers from the dependency components, attaches the presenter, keeps the content
 * hidden and launches loadDebugInfo in the lifecycle scope. showIssue, the DebugInfoScreenView
 * callback, reveals the content and fills it from the Issue and the stored IssueResponse. For
 * fully downloaded issues it also builds one row of counts per sub issue, and for admin devices it
 * shows the update time and a status toggle. onDestroy detaches the presenter, so the presenter
 * holds this view only between onCreate and onDestroy.
 */
package at.apa.pdfwlclient.ui.debuginfoscreen

import at.apa.pdfwlclient.R
import timber.log.Timber

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.core.content.IntentCompat
import androidx.viewbinding.ViewBindings
import app.model.api.IssueResponse
import app.data2.AuthFlowManager
import app.mvp.BaseActivity
import app.feed.ActivityDebugInfoBinding
import app.debuginfo.SubIssueOpenClickListener
import app.debuginfo.DebugInfoScreenPresenter
import app.debuginfo.DebugInfoScreenView
import app.debuginfo.DebugLinkClickListener
import app.debuginfo.ImageRequestListener
import app.debuginfo.StatusClickListener
import app.debuginfo.XmlFileClickListener
import app.debuginfo.loadDebugInfo
import app.di.AppComponent
import coil3.imageLoader
import coil3.request.ImageRequest
import coil3.request.target
import kotlinx.coroutines.launch
import app.article2.Issue
import app.settings.AboLoginManager
import app.settings.PreferenceStore
import app.util.DateHelper
import app.util.DeviceHelper
import app.util.FileUtil
import app.util.ViewHelper
import app.util.formatFileSize
import java.io.File
import java.io.IOException

/**
 * Texts on this screen are built by concatenation, such as the title and the date joined by " - ",
 * rather than from formatted resources.
 */
@SuppressLint("SetTextI18n")
class DebugInfoScreenActivity : BaseActivity(), DebugInfoScreenView {
    /**
     * Inflated first in onCreate, before any other member reads a view, and showIssue writes every
     * field through it.
     */
    lateinit var binding: ActivityDebugInfoBinding
    lateinit var debugInfoScreenPresenter: DebugInfoScreenPresenter
    lateinit var fileUtil: FileUtil
    lateinit var mDeviceHelper: DeviceHelper
    /**
     * Null until showIssue stores the issue it was given; the click listeners receive the issue
     * directly rather than reading this field.
     */
    var issue: Issue? = null
    /** The shelf's issue the screen was started with: its cover, active and purchase state. */
    var issueResponse: IssueResponse? = null

    /**
     * The helpers are assigned before setContentView, and the presenter is attached before loading
     * starts, so any call back into showIssue finds both the helpers and the views ready.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDebugInfoBinding.inflate(layoutInflater)
        val activityComponent = activityComponent
        val appComponent = activityComponent.appComponent as AppComponent
        dateUtil = appComponent.dateHelperProvider.get() as DateHelper
        loginHelper = appComponent.aboLoginManagerProvider.get() as AboLoginManager
        authViewManager = appComponent.authFlowManagerProvider.get() as AuthFlowManager
        viewUtil = appComponent.viewHelperProvider.get() as ViewHelper
        debugInfoScreenPresenter = activityComponent.persistentComponent.provider5.get() as DebugInfoScreenPresenter
        fileUtil = appComponent.fileUtilProvider.get() as FileUtil
        mDeviceHelper = appComponent.deviceHelperProvider.get() as DeviceHelper
        appComponent.preferenceStoreProvider.get() as PreferenceStore
        setContentView(binding.root)
        // The scroll view is passed as the content view, next to the toolbar that receives the
        // status bar styling.
        applyStatusBarStyle(this, binding.toolbarLayout.toolbar as Toolbar, contentView = binding.scrollView)
        debugInfoScreenPresenter.attachView(this)
        // Stays hidden until showIssue makes it visible, so the empty placeholder fields are not
        // shown while loading runs.
        binding.contentLayout.setVisibility(View.INVISIBLE)
        setSupportActionBar(binding.toolbarLayout.toolbar as Toolbar)
        val supportActionBar = getSupportActionBar()
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
        }
        val supportActionBar2 = getSupportActionBar()
        if (supportActionBar2 != null) {
            supportActionBar2.setTitle("")
        }
        // Without this extra, nothing is launched and the content layout stays invisible.
        val issueResponse = IntentCompat.getParcelableExtra(intent, "BUNDLE_ISSUERESPONSE", IssueResponse::class.java)
        this.issueResponse = issueResponse
        if (issueResponse != null) {
            // loadDebugInfo builds the coroutine block, and lifecycleScope cancels it when the
            // activity is destroyed.
            lifecycleScope.launch(block = loadDebugInfo(this, issueResponse))
        }
    }

    override fun onDestroy() {
        // Detached before super.onDestroy, so the presenter drops its view reference while the
        // activity still exists.
        debugInfoScreenPresenter.detachView()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only this one item id is consumed, by closing the screen; for every other item the
        // method returns false, leaving it unhandled.
        if (item.getItemId() == 16908332) {
            finish()
            return true
        }
        return false
    }

    /**
     * Picks one of two strings for the status button; showIssue passes the active flag of
     * issueResponse, not a visibility.
     */
    fun setStatusText(visibility: Boolean) {
        if (visibility) {
            binding.statusButton.setText(getString(2131951913))
        } else {
            binding.statusButton.setText(getString(2131951912))
        }
    }

    /**
     * Requires at least one sub issue, because the first one supplies the title, directory, date
     * and description.
     */
    override fun showIssue(issue: Issue, downloadUrl: String?) {
        val issueId = issue.id
        Timber.d("showIssue -> issue: " + issueId)
        binding.contentLayout.setVisibility(View.VISIBLE)
        this.issue = issue
        // With an empty subIssues list this index throws and no fields are filled.
        val firstSubIssue = issue.subIssues[0]
        val subIssueText = firstSubIssue.getTitle()
        val subIssueDate = firstSubIssue.issueDate
        binding.titleText.setText(subIssueText + " - " + (if (subIssueDate != null) dateUtil.formatDateDefault(subIssueDate) else null))
        binding.issueIdText.setText(issueId)
        binding.subIssueTitleText.setText(firstSubIssue.getTitle())
        // The cover comes from issueResponse rather than from the issue; when it is null, both the
        // URL text and the image are removed from the layout.
        val coverUrl = issueResponse?.firstPageThumbUrl
        if (coverUrl != null) {
            binding.coverUrlText.setText(coverUrl)
            val cover: ImageView = binding.coverImage
            val imageLoaderFactory = cover.getContext().imageLoader
            val builder = ImageRequest.Builder(cover.getContext())
            builder.data(coverUrl)
            builder.target(cover)
            builder.listener(ImageRequestListener())
            val request = builder.build()
            // The request is only enqueued, so the image fills the view later without blocking
            // this method.
            imageLoaderFactory.enqueue(request)
        } else {
            binding.coverUrlText.setVisibility(View.GONE)
            binding.coverImage.setVisibility(View.GONE)
        }
        binding.fileNameText.setText(firstSubIssue.directory)
        if (subIssueDate != null) {
            binding.dateText.setText(dateUtil.formatDateDefault(subIssueDate))
        }
        val totalFileSize = issue.bytesOfAllZips
        if (totalFileSize != null) {
            // bytesOfAllZips is widened to Long before formatFileSize turns it into a readable
            // size.
            binding.fileSizeText.setText(formatFileSize(totalFileSize.toLong()))
        }
        binding.descriptionText.setText(firstSubIssue.mutationName)
        // The stored model keeps no audio file of a sub issue.
        val aacFile: String? = null
        if (aacFile == null || aacFile.length == 0) {
            binding.aacFileButton.setVisibility(View.INVISIBLE)
        } else {
            binding.aacFileText.setText(aacFile)
            binding.aacFileButton.setOnClickListener(DebugLinkClickListener(this, 0))
        }
        // A null or empty URL hides the button and shows "-"; otherwise the text shows the URL and
        // the button gets a link listener.
        if (downloadUrl == null || downloadUrl.length == 0) {
            binding.downloadUrlButton.setVisibility(View.INVISIBLE)
            binding.downloadUrlText.setText("-")
        } else {
            binding.downloadUrlText.setText(downloadUrl)
            // The second argument, 1 here and 0 for the audio link, is the only thing that tells
            // the two link listeners apart.
            binding.downloadUrlButton.setOnClickListener(DebugLinkClickListener(this, 1))
        }
        // XML path, sub issue opening and the per-sub-issue rows need the downloaded files;
        // otherwise the XML row is hidden and the sub issue button is disabled and faded to 0.1
        // alpha.
        if (issue.isFullyDownloaded) {
            var article = firstSubIssue.pathOfIssueXml
            if (article.isNullOrEmpty()) {
                // When the first sub issue names no XML file, a name is made from the issue id, so
                // id "123" gives "issue_123_AndroidNormal.xml".
                article = "issue_" + issueId + "_AndroidNormal.xml"
            }
            val xmlPath = fileUtil.getIssuesDownloadDir(issueId).getAbsolutePath() + File.separator + article
            binding.xmlPathText.setText(xmlPath)
            binding.xmlPathButton.setOnClickListener(XmlFileClickListener(this, xmlPath))
            binding.subIssueButton.setOnClickListener(SubIssueOpenClickListener(firstSubIssue, this, issue))
            val subIssues = issue.subIssues
            Timber.d("test: fillSubIssues() row. Size=" + subIssues.size)
            // Cleared before refilling, so calling showIssue again replaces the rows instead of
            // appending duplicates.
            binding.subIssuesLayout.removeAllViews()
            subIssues.forEachIndexed { index, subIssue ->
                Timber.d("test: fillSubIssues() issue with id=" + subIssue.id)
                val audioTags = subIssue.pages
                val details = subIssue.sections
                // Inflated with no parent and attachToRoot false; the row joins subIssuesLayout
                // only at the end of the loop.
                val row = LayoutInflater.from(this).inflate(2131558777, null, false)

                // Every row view is required; the first missing one is reported by its resource name.
                fun missingView(id: Int) =
                    NullPointerException("Missing required view with ID: " + row.getResources().getResourceName(id))

                // Each lookup throws a NullPointerException that names the missing resource, so a
                // layout missing any one of these twelve views stops the whole screen.
                val imageCountText: TextView = ViewBindings.findChildViewById(row, R.id.image_count_text) ?: throw missingView(R.id.image_count_text)
                val newsItemCountText: TextView = ViewBindings.findChildViewById(row, R.id.news_item_count_text) ?: throw missingView(R.id.news_item_count_text)
                val blockCountText: TextView = ViewBindings.findChildViewById(row, R.id.block_count_text) ?: throw missingView(R.id.block_count_text)
                val idText: TextView = ViewBindings.findChildViewById(row, R.id.id_text) ?: throw missingView(R.id.id_text)
                val titleText: TextView = ViewBindings.findChildViewById(row, R.id.title_text) ?: throw missingView(R.id.title_text)
                val xmlFileText: TextView = ViewBindings.findChildViewById(row, R.id.xml_file_text) ?: throw missingView(R.id.xml_file_text)
                val dateText: TextView = ViewBindings.findChildViewById(row, R.id.date_text) ?: throw missingView(R.id.date_text)
                val fileNameText: TextView = ViewBindings.findChildViewById(row, R.id.file_name_text) ?: throw missingView(R.id.file_name_text)
                val audioTagCountText: TextView = ViewBindings.findChildViewById(row, R.id.audio_tag_count_text) ?: throw missingView(R.id.audio_tag_count_text)
                val sectionCountText: TextView = ViewBindings.findChildViewById(row, R.id.section_count_text) ?: throw missingView(R.id.section_count_text)
                val detailCountText: TextView = ViewBindings.findChildViewById(row, R.id.detail_count_text) ?: throw missingView(R.id.detail_count_text)
                val headerText: TextView = ViewBindings.findChildViewById(row, R.id.header_text) ?: throw missingView(R.id.header_text)
                // The cast requires the inflated row's root to be a LinearLayout.
                val linearLayout = row as LinearLayout

                // The first row gets a fixed header, and later rows format their index into a
                // string, so the third row shows 2.
                if (index == 0) {
                    headerText.setText(getString(2131951921))
                } else {
                    headerText.setText(getString(2131951923, index))
                }
                idText.setText(subIssue.id)
                titleText.setText(subIssue.getTitle())
                fileNameText.setText(subIssue.directory)
                val date = subIssue.issueDate
                if (date != null) {
                    dateText.setText(dateUtil.formatDateDefault(date))
                }
                xmlFileText.setText(subIssue.pathOfIssueXml)
                // The count labelled audio tags is the number of pages, and the count labelled
                // details is the number of sections.
                audioTagCountText.setText(audioTags.size.toString())
                detailCountText.setText(details.size.toString())
                var lastSection = ""
                var newsItemCount = 0
                var sectionCount = 0
                var imageCount = 0
                var blockCount = 0
                // With page chapters A, A, null, B, A the section count is 3: a null chapter is
                // skipped and does not reset lastSection, so the A after the null counts nothing.
                for (audioTag in audioTags) {
                    val newsItems = audioTag.newsItems
                    val section = audioTag.chapter
                    newsItemCount += newsItems.size
                    // Counts each change of section, not distinct sections.
                    if (section != null && lastSection != section) {
                        sectionCount++
                        lastSection = section
                    }
                    blockCount += audioTag.blocks.size
                    // Images add block items and news item tags: a page with blocks of 3 and 1
                    // items and two news items of 4 tags each gives 4 + 8 = 12.
                    for (block in audioTag.blocks) {
                        imageCount += block.items.size
                    }
                    for (newsItem in audioTag.newsItems) {
                        imageCount += newsItem.tags.size
                    }
                }
                newsItemCountText.setText(newsItemCount.toString())
                sectionCountText.setText(sectionCount.toString())
                imageCountText.setText(imageCount.toString())
                blockCountText.setText(blockCount.toString())
                binding.subIssuesLayout.addView(linearLayout)
            }
        } else {
            (binding.xmlPathText.getParent() as View).setVisibility(View.GONE)
            binding.subIssueButton.setEnabled(false)
            binding.subIssueButton.setAlpha(0.1f)
        }
        // Only admin devices see the update time and the status toggle; on others, the update
        // row's parent and the button are removed.
        if (mDeviceHelper.isDeviceAdmin()) {
            val updatedAt = issue.saveDate
            if (updatedAt != null) {
                binding.updatedAtText.setText(updatedAt.toString())
            }
            // A missing response or a null isActive counts as inactive.
            setStatusText(issueResponse?.isActive == true)
            binding.statusButton.setOnClickListener(StatusClickListener(this, issue))
        } else {
            (binding.updatedAtText.getParent() as View).setVisibility(View.GONE)
            binding.statusButton.setVisibility(View.GONE)
        }
        var characterCount = 0
        // Sums the text length of every article file; the count reached so far is logged even on failure.
        try {
            for (subIssue in issue.subIssues) {
                for (subIssueDetail in subIssue.sections) {
                    for (newsItem in subIssueDetail.newsItems) {
                        // The path uses the download directory of the news item's owningIssueId,
                        // which need not be the id of the issue shown here.
                        val cachePath = fileUtil.getIssuesDownloadDir(newsItem.owningIssueId).toString() + File.separator + newsItem.directory + File.separator + newsItem.html
                        try {
                            // A failed read is logged and skipped, so one missing article file
                            // does not stop the count for the rest.
                            characterCount += FileUtil.readFileText(cachePath).length
                        } catch (e4: IOException) {
                            Timber.e(e4, "IO Exception reading File: " + cachePath)
                        }
                    }
                }
            }
        } catch (e2: Exception) {
        }
        // The total is only logged; no view shows it.
        Timber.d("countCharacters(issue)=" + characterCount)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
