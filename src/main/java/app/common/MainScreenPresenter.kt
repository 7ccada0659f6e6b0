/*
 * Presenter for the main screen that reads the database, files and preferences, then shows dialogs
 * or hands results back to the attached view. Each suspend method gathers its data first,
 * sometimes on the IO dispatcher, and only then touches the view. It casts the view to
 * BaseActivity, MainActivity or MainView, and skips the UI step quietly when no view is attached.
 * State that lasts between calls lives in preferences: the automatic-deletion gate, the
 * rating-dialog flags and the stored client settings JSON.
 */
package app.common

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import coil3.SingletonImageLoader
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.edit
import androidx.lifecycle.lifecycleScope
import app.data2.ClientAppSettingsLoader
import app.data2.ClearCacheContinuation
import app.data2.DataManager
import app.data2.LocalOutputFetch
import app.guidance.DialogType
import app.dialogs.GuidanceDialogFactory
import app.imagecache.SuccessResult
import coil3.request.ImageRequest
import coil3.request.ErrorResult
import coil3.asDrawable
import timber.log.Timber
import app.model.api.ClientSettings
import app.model.api.Region
import app.mvp.BaseActivity
import app.mvp.BasePresenter
import app.settings.AboLoginManager
import app.settings.AssetsHelper
import app.settings.ClientSettingsHelper
import app.settings.PreferenceStore
import app.util.DateHelper
import app.util.FeedbackMailer
import app.util.FileUtil
import app.util.getVersionCode
import app.util.getVersionName
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.databinding.DialogAboutBinding
import at.apa.pdfwlclient.ui.main.MainActivity
import java.time.ZonedDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * Keeps no fields beyond the injected helpers, so all lasting state goes through
 * preferencesHelper.prefs or the database.
 */
class MainScreenPresenter constructor(
    private val dataManager: DataManager,
    private val preferencesHelper: PreferenceStore,
    private val assetsHelper: AssetsHelper,
    private val fileUtil: FileUtil,
    val loginHelper: AboLoginManager,
    val feedbackHelper: FeedbackMailer,
    private val dateUtil: DateHelper
) : BasePresenter<MainView>() {

    /**
     * Shows the automatic-deletion guidance only while automatic deletion is off, and at most once
     * per step of 30 downloaded issues. The next threshold is stored, so later calls stay quiet
     * until the count reaches it.
     */
    suspend fun checkAutomaticDeletion() {
        // Counts issues through the database helper's background runner and narrows the result to
        // Int for the gate arithmetic.
        var downloadedIssues = dataManager.databaseHelper.let { it.runInBackground(LocalOutputFetch(it)) }.toInt()
        // Read on the IO dispatcher because it walks the file system; both values are passed to
        // the guidance dialog.
        var usedDiskSpace =
            withContext(Dispatchers.IO) { fileUtil.usedDiskSpace }

        Timber.i("AutomaticDeletion -> user guidance: downloadedIssues=$downloadedIssues, usedDiskSpace=$usedDiskSpace")

        if ( !preferencesHelper.prefs.getBoolean(
                "SETTINGS_AUTOMATIC_DELETION_ENABELD",
                false
            )) {
            // Step size, and also the default for the stored gate, so with nothing stored the
            // first guidance appears at 30 issues.
            val gate: Long = 30
            val lastGate = preferencesHelper.prefs.getLong("AUTOMATICDELETION_LAST_GATE", gate)
            Timber.i("AutomaticDeletion -> Check if automatic deletion user guidance needs to be shown: " +
                              "gate=$gate, lastGate=$lastGate, downloadedIssues=$downloadedIssues")

            // Passes once the count has reached the stored gate: with lastGate 30, 29 issues stays
            // silent and 30 issues passes.
            if (downloadedIssues - lastGate >= 0) {
                // Rounds up to the next multiple of 30 strictly above the count: 45 gives 45 + 30
                // - 15 = 60 and 30 gives 30 + 30 - 0 = 60, so the same count never triggers twice.
                val newGate = downloadedIssues + gate - downloadedIssues % gate
                // The gate is saved before the dialog, so it advances even when no MainActivity
                // view is attached and nothing is shown.
                with(preferencesHelper.prefs.edit()) {
                    putLong("AUTOMATICDELETION_LAST_GATE", newGate)
                    apply()
                }
                Timber.i("AutomaticDeletion -> newGate=$newGate")

                (view as MainActivity?)?.let { activity ->
                    val dialog = GuidanceDialogFactory.create(DialogType.USERGUIDANCE_AUTOMATIC_DELETE, downloadedIssues, usedDiskSpace)
                    dialog.showSafely(activity.supportFragmentManager)
                }
            }
        }
    }

    /**
     * Shows the info text of the record fetched through ClearCacheContinuation in a plain OK
     * dialog; a missing record or a null or empty text shows nothing.
     */
    suspend fun showPendingMessage() {
        val clientUpdateInfo = dataManager.databaseHelper.let { it.runInBackground { ClearCacheContinuation(it)() } }

        if (clientUpdateInfo != null) {
            val infoText = clientUpdateInfo.infoText
            if (infoText != null && infoText.isNotEmpty()) {
                // The dialog is built on the main dispatcher, where Android views must be created.
                withContext(Dispatchers.Main) {
                    (view as BaseActivity?)?.let { activity ->
                        AlertDialog.Builder(activity)
                            .setMessage(clientUpdateInfo.infoText)
                            .setPositiveButton(R.string.ok, null)
                            .show()
                    }
                }
            }
        }
    }

    /**
     * Builds the about dialog from the selected region, the stored device record and the download
     * directory size, with a toolbar menu for feedback and logout.
     */
    suspend fun showAboutDialog() {
        val region: Region? = dataManager.databaseHelper.getSelectedRegion()
        // A region "Vienna" with shortcut "W" gives "Vienna (W)"; no region gives an empty string,
        // so the line reads "Region: ".
        val regionDisplayString = region?.let { "${it.name} (${region.shortCut})" } ?: ""
        val map = dataManager.databaseHelper.getDevice()

        // The size comes back as text and is overwritten below with its labelled line.
        var downloadSize =
            withContext(Dispatchers.IO) { fileUtil.getDownloadDirectorySize() }

        (view as BaseActivity?)?.let { activity ->
            val model = "${map?.deviceModel} - ${map?.osVersion}"
            // String templates print "null" for a missing device record, so every line still
            // appears, e.g. "Device-id: null".
            val deviceId: String? = "Device-id: ${map?.id}"
            val clientVersion: String? = "ClientVersion: ${map?.clientVersion}"
            val appVersion = "Version: ${activity.getVersionName()} - Versionscode: ${activity.getVersionCode()}"
            var gitRevision = "Git-revision: 31a539f53"
            downloadSize = "Download-Directory size: $downloadSize"
            val region: String? = "Region: $regionDisplayString"
            val deviceType: String? = "DeviceType: ${map?.deviceType}"

            // Both actions launch in the activity's lifecycle scope and are cancelled with it;
            // returning true marks the item as handled, and other items fall through with false.
            val moreMenuItemClickListener = Toolbar.OnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.more_fc -> {
                        activity.lifecycleScope.launch { feedbackHelper.sendFeedback(activity) }
                        true
                    }
                    R.id.more_lg -> {
                        activity.lifecycleScope.launch { loginHelper.logout() }
                        true
                    }
                    else -> false
                }
            }

            val inflater = LayoutInflater.from(activity)
            // Fails with a NullPointerException naming the id when a required view is missing.
            val binding = DialogAboutBinding.inflate(inflater)
            val layout = binding.root

            val textViewClientVersion = binding.textViewClientVersion
            val textViewType = binding.textViewType
            val textViewDeviceId = binding.textViewDeviceId
            val textViewDownloadDir = binding.textViewDownloadDir
            val textViewGit = binding.textViewGit
            val textViewRegion = binding.textViewRegion
            val textViewVersion = binding.textViewVersion
            val toolbar = binding.dialogAboutToolbar

            toolbar.title = model
            textViewDeviceId.text = deviceId
            textViewClientVersion.text = clientVersion
            textViewVersion.text = appVersion
            textViewGit.text = gitRevision
            textViewDownloadDir.text = downloadSize
            textViewRegion.text = region
            textViewType.text = deviceType

            // The menu belongs to the toolbar inside the dialog view, apart from the activity's
            // own options menu.
            toolbar.inflateMenu(R.menu.menu_about)
            toolbar.setOnMenuItemClickListener(moreMenuItemClickListener)

            // The custom style applies only to this dialog; the OK button has no listener, so it
            // just closes the dialog.
            val alert = AlertDialog.Builder(activity, R.style.AlertDialogCustom)
            alert.setPositiveButton(R.string.ok, null)

            alert.setView(layout)

            alert.create().show()
        }
    }

    /**
     * Tries to load the weblink menu icon from the given url and falls back to the bundled icon
     * when no url is given or loading fails.
     */
    suspend fun loadWeblinkMenuIcon(url: String?): Drawable? {
        (view as BaseActivity?)?.let { activity ->
            Timber.i("MainActivity -> loadWeblinkMenuIconDrawable from url: $url")

            // No url delivered: use the bundled icon.
            if (url == null) return activity.resources.getDrawable(R.drawable.ic_override_weblink_menu, null)

            // Any exception thrown while building or running the request also falls back to the
            // bundled icon.
            try {
                val imageLoader = SingletonImageLoader.get(activity)
                val request = ImageRequest.Builder(activity).data(url).build()

                // Coil's execute suspends until the load ends, and its result is either
                // ErrorResult or SuccessResult, so the when needs no else. The success branch
                // names coil3.request.SuccessResult in full because the imported SuccessResult is
                // app.imagecache's.
                return when (val result = imageLoader.execute(request)) {
                    // Loading failed i.e. resource not found.
                    is ErrorResult -> {
                        Timber.e(result.throwable, "MainActivity -> loadWeblinkMenuIconDrawable Error: $url, use fallback icon")
                        activity.resources.getDrawable(R.drawable.ic_override_weblink_menu, null)
                    }
                    // Update icon.
                    is coil3.request.SuccessResult -> {
                        Timber.i("MainActivity -> loadWeblinkMenuIconDrawable Success")
                        // Converts Coil's image to a Drawable with the activity's resources.
                        val icon = result.image.asDrawable(activity.resources)
                        icon
                    }
                }
            } catch( e: Exception ) {
                Timber.e(e, "MainActivity -> loadWeblinkMenuIconDrawable Unknown Error: ${e.message}")
                return activity.resources.getDrawable(R.drawable.ic_override_weblink_menu, null)
            }
        }
        // Reached only when no BaseActivity view is attached; the caller then gets null, not the
        // fallback icon.
        return null
    }

    /**
     * Builds styled text from an optional subscriber-name block and an optional free-days line. It
     * returns null when neither adds text, which includes the case of no BaseActivity view.
     */
    suspend fun buildNoticeText(includeKombi: Boolean): SpannedString? {
        var notice = SpannableStringBuilder()

        // add abo user display name on top
        if (includeKombi) {
            val displayName =
                if (assetsHelper.getPropertyAsBoolean("IS_KOMBI_APP", "false")) {
                    // An empty display name falls back to the subscription number. In the combined
                    // app only the part before the first "|" is used, or the whole number if it
                    // has no "|".
                    if (preferencesHelper.getAboUserDisplayName().isNullOrEmpty())
                        // For example "123|456" becomes "123", while "789" stays "789".
                        preferencesHelper.getAbonummer().let { aboNumber ->
                            aboNumber.substringBefore("|")
                        }
                    else
                        preferencesHelper.getAboUserDisplayName()
                } else {
                    // Outside the combined app the full number is used, with any "|" kept.
                    if (preferencesHelper.getAboUserDisplayName().isNullOrEmpty())
                        preferencesHelper.getAbonummer()
                    else
                        preferencesHelper.getAboUserDisplayName()
                }

            (view as BaseActivity?)?.let { activity ->
                displayName?.let { name ->
                    notice.append(activity.getString(R.string.abo_user_display_name_title))
                    notice.append("\n")
                    // Start is taken after the title and its newline, so only the name is bold: a
                    // 10-character title gives start 11, and the span ends at 11 plus the name's
                    // length.
                    val start = notice.length
                    notice.append(name)
                    // With INCLUSIVE_EXCLUSIVE, text inserted at the span's end stays plain, so
                    // the following newline is not bold.
                    notice.setSpan(
                        StyleSpan(Typeface.BOLD), start, notice.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    notice.append("\n")
                }
            }
        }

        // Free days are shown unless the SHOW_FREEDAYS property turns them off; a null result from
        // formatFreeDays adds nothing. The line follows the name block's trailing newline.
        if (assetsHelper.getPropertyAsBoolean("SHOW_FREEDAYS", "true")) {
            val freedaysText =
                dateUtil.formatFreeDays(dataManager.databaseHelper.getDevice()?.freedaysExpiredTime)

            (view as BaseActivity?)?.let { activity ->
                freedaysText?.let { text ->
                    notice.append(activity.getString(R.string.free_days, text))
                }
            }
        }

        // SpannedString takes an immutable copy of the text and its spans.
        return if (notice.isNotEmpty()) SpannedString(notice) else null
    }

    /**
     * Loads all client messages in the background and opens one OK dialog for each message whose
     * endTime is still ahead, so several matches stack several dialogs. Expired messages are
     * skipped, not removed.
     */
    suspend fun showExpiryNotices() {
        // filter from list of ClientMessages ...
        val clientMessages = dataManager.databaseHelper.let { it.runInBackground { it.clientMessagesDao.loadAll() } }

        for( message in clientMessages ) {
            val issueValidUntil = dateUtil.parseIsoDateTime(message.endTime)
            // Because isBefore is strict, a message ending exactly now counts as expired.
            val now: ZonedDateTime = ZonedDateTime.now()
            if( now.isBefore(issueValidUntil) ) {
                (view as MainActivity?)?.let { activity ->

                    AlertDialog.Builder(activity).apply {
                        setMessage( message.message )
                        setPositiveButton( R.string.ok ) { dialog, _ -> dialog.dismiss() }
                    }.show()
                }
            }
        }
    }

    /**
     * Asks the view for the in-app review once, after the first issue was downloaded (IssueLoader
     * counts them for this); the review flow itself decides whether Play shows it.
     */
    fun checkForRatingDialog() {
        // A default of 0 means no download has been counted yet.
        val downloadedIssues = preferencesHelper.prefs.getInt("RATINGDIALOG_DOWNLOADED_ISSUES_COUNT", 0)
        if (downloadedIssues > 0 && !preferencesHelper.prefs.getBoolean("RATINGDIALOG_SHOWN", false)) {
            // The flag is stored before asking the view, so the request happens at most once, even
            // when no view is attached.
            preferencesHelper.prefs.edit { putBoolean("RATINGDIALOG_SHOWN", true) }
            (view as MainView?)?.showRatingDialog()
        }
    }

    /**
     * Fetches the client settings again and stores them as the start does, so the drawer and tabs
     * read the backend's current values; a failed call keeps the stored ones.
     */
    suspend fun syncClientSettings(clientSettingsHelper: ClientSettingsHelper) {
        // Runs the loader through the data manager's context runner. Only app.imagecache's
        // SuccessResult is acted on; any other result leaves preferences and settings untouched.
        val result = dataManager.runWithContext { ClientAppSettingsLoader(dataManager)() }
        if (result is SuccessResult) {
            val settings = result.data.settings
            // Without commit = true, edit writes to disk in the background but updates the
            // in-memory values before it returns, so reading the preferences right after sees the
            // new JSON.
            clientSettingsHelper.prefs.edit {
                putString("client_settings", Json.encodeToString(ClientSettings.serializer(), settings))
            }
            // Reassigning keeps the helper's in-memory settings in step with what was just stored.
            clientSettingsHelper.settings = clientSettingsHelper.loadClientSettings()
            Timber.d("MainActivity -> client settings synced: ${clientSettingsHelper.settings}")
        }
    }
}
