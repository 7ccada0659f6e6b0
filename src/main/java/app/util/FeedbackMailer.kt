/*
 * Builds a plain-text diagnostic report and hands it to a mail app as user feedback. buildReport
 * gathers device, memory, storage, version, user and region details from the database helper, the
 * preferences, the client settings and Android system services. sendFeedback puts that report in a
 * mailto intent, adds a subject and attaches the log file when one exists. It then records a
 * statistics event. Both methods are suspend functions, so they must be called from a coroutine.
 */
package app.util

import android.app.ActivityManager
import android.app.usage.UsageStatsManager
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.webkit.WebSettings
import android.widget.Toast
import androidx.core.content.FileProvider
import app.data2.DataManager
import app.data2.LocalOutputFetch
import app.splash.RootDetector
import app.mvp.BaseActivity
import app.settings.AboLoginManager
import app.settings.ClientSettingsHelper
import app.settings.PreferenceStore
import app.stats.StatsWrapperDefault
import app.stats.StatisticsManager
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.R
import java.io.File
import java.time.ZonedDateTime
import java.util.Locale

class FeedbackMailer(
    private val repository: DataManager,
    private val formatter: DateHelper,
    private val session: PreferenceStore,
    private val paths: FileUtil,
    private val config: ClientSettingsHelper,
    private val dialogState: AboLoginManager,
    private val eventBus: StatisticsManager
) {

    /**
     * Appends lines in a fixed order: intro, date, device and memory, storage, versions, then
     * user, region and device flags. Nullable device and settings fields print as "null" through
     * the string templates, while the optional user, region and free-days lines are left out when
     * their data is absent.
     */
    suspend fun buildReport(context: Context): String {
        val prefs = session.prefs
        val daoProvider = repository.databaseHelper
        val report = StringBuilder()
        val newline = System.lineSeparator()

        val device = daoProvider.getDevice()

        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // getMemoryInfo fills the MemoryInfo object in place, so info holds the current memory
        // totals after this line.
        val info = ActivityManager.MemoryInfo().also(activityManager::getMemoryInfo)

        repeat(2) { report.append(newline) }
        report.append(context.resources.getString(R.string.text_feedback_mail_intro))
        repeat(3) { report.append(newline) }

        val time = ZonedDateTime.now()
        val value = formatter.dtfFeedbackMailDate
        // The RAM lines use integer division by 1024 squared, which truncates; for example, a
        // totalMem of 3,221,225,472 bytes prints as 3072 MB.
        report.append("Datum: ${DateHelper.formatZonedDateTime(time, value)} $newline")
            .append(newline)
            .append("Gerät: $newline")
            .append("Device-Type: ${device?.deviceType} $newline")
            .append("Device: ${device?.deviceModel} $newline")
            .append("RAM: ${info.totalMem / (1024L * 1024L)} MB $newline")
            .append("Verfügbarer Speicher: ${info.availMem / (1024L * 1024L)} MB $newline")
            .append("OS-Version: ${device?.osVersion} $newline")
            .append("OS-Version Incremental: ${Build.VERSION.INCREMENTAL} $newline")
            .append("Device-Id: ${device?.id} $newline")

        // The statistics UUID line is written only when that preference exists.
        val uuid = prefs.getString("APA_STATISTICS_UUID", null)
        if (uuid != null) report.append("MPSA-ID: $uuid $newline")

        report.append("Push-Token: ${device?.pushToken} $newline")

        // getExternalFilesDir can return null when shared storage is unavailable, and free space
        // is then reported as 0.
        val externalFilesDir = paths.application.getExternalFilesDir(null)
        val freeSpace = if (externalFilesDir != null) {
            val stat = StatFs(externalFilesDir.path)
            // For example, 250,000 available blocks of 4096 bytes give 1,024,000,000 bytes, which
            // is then passed to formatFileSize.
            stat.availableBlocksLong * stat.blockSizeLong
        } else 0L

        report.append("Freier Speicherplatz: ${formatFileSize(freeSpace)} $newline")

        // LocalOutputFetch is built on the database helper and invoked at once, and its result is
        // printed through its string form.
        val localOutput = LocalOutputFetch(daoProvider)()
        report.append("Lokale Ausgaben: $localOutput $newline")

        report.append("Rooted: ${RootDetector.isRooted()} $newline")
        report.append("WebView-UserAgent: ${WebSettings.getDefaultUserAgent(context)} $newline")

        val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        // The standby bucket shows how the system currently restricts this app; any value outside
        // the five listed constants prints as "undefined".
        val bucket = usageStatsManager.getAppStandbyBucket()
        val bucketName = when (bucket) {
            UsageStatsManager.STANDBY_BUCKET_ACTIVE -> "active"
            UsageStatsManager.STANDBY_BUCKET_WORKING_SET -> "workingset"
            UsageStatsManager.STANDBY_BUCKET_FREQUENT -> "frequent"
            UsageStatsManager.STANDBY_BUCKET_RARE -> "rare"
            UsageStatsManager.STANDBY_BUCKET_RESTRICTED -> "restricted"
            else -> "undefined"
        }

        report.append("App-Standby-Bucket: $bucketName $newline")

        val state = Environment.getExternalStorageState()
        var sdCardStatus: String
        // A mounted, emulated volume gives "Available (mounted) (emulated)". A read-only one gives
        // "Available Read Only (mounted_ro)", and any other state, such as "removed", gives
        // "Unavailable (removed)".
        if (Environment.MEDIA_MOUNTED == state) {
            sdCardStatus = "Available ($state)"
            if (Environment.isExternalStorageEmulated()) {
                sdCardStatus += " (emulated)"
            }
        } else {
            val availability = if (Environment.MEDIA_MOUNTED_READ_ONLY == state) "Available Read Only (" else "Unavailable ("
            sdCardStatus = "$availability$state)"
        }
        report.append("SD Card: $sdCardStatus $newline")
        report.append("Application-Dir: ${context.applicationInfo.dataDir} $newline")
        report.append("Download-Dir: ${context.getExternalFilesDir(null)} $newline")
        report.append("Cache-Dir: ${paths.tempDownloadDir} $newline")
        report.append("Device locale: ${Locale.getDefault()}")
        report.append(newline)
        report.append("Version:$newline")
        report.append("Store-Version: ${context.getVersionName()} / Versioncode: ${context.getVersionCode()} $newline")
        report.append("Client-Version: ${device?.clientVersion} $newline")

        val appSettings = daoProvider.getApplicationSettings()
        report.append("Server-Version: ${appSettings?.serverVersion} $newline")
        report.append("MPS-Version: 8.1.10.0 $newline")
        report.append("GIT-Revision: 31a539f53 $newline")
        report.append("Build-Datum: 2026-01-22-1503 $newline")

        report.append(newline).append("User-Info:$newline")

        // User lines appear only while logged in. User-ID and Display-Name are skipped when null
        // or empty, but Abo-Nummer is always printed in this branch.
        if (dialogState.isLoggedIn()) {
            val userId = prefs.getString("ABO_USER_ID", null)
            val displayName = session.getAboUserDisplayName()
            if (!userId.isNullOrEmpty()) report.append("User-ID: $userId $newline")
            report.append("Abo-Nummer: ${session.getAbonummer()} $newline")
            if (displayName != null && !displayName.isEmpty()) {
                report.append("Display-Name: $displayName $newline")
            }
        }

        // A Region line needs both region support in the client settings and a selected region in
        // the database.
        if (config.settings.regionsAvailable) {
            val region = daoProvider.getSelectedRegion()
            if (region != null) report.append("Region: ${region.name} (${region.shortCut}) $newline")
        }

        val freedaysExpiredTime = device?.freedaysExpiredTime
        // formatFreeDays can return null, and the line is then omitted.
        if (freedaysExpiredTime != null) {
            val freeDays = formatter.formatFreeDays(freedaysExpiredTime)
            if (freeDays != null) report.append("Freedays bis: ${freeDays} $newline")
        }
        // Comparing with true makes a null device count as false, so neither flag line is printed
        // without a device.
        if (device?.isAdminDevice == true) report.append("Ist Adminger\u00E4t $newline")
        if (device?.isAlwaysAuthorized == true) report.append("Ist Always Authorised $newline")

        repeat(2) { report.append(newline) }
        return report.toString()
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the choice to mail apps. The recipient comes
     * from the client settings, and the body comes from buildReport.
     */
    suspend fun sendFeedback(activity: BaseActivity) {
        val prefs = session.prefs
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf(config.settings.feedbackEmail))
            val body = buildReport(activity)
            putExtra(Intent.EXTRA_TEXT, body)
        }

        val packageName = activity.getPackageName()
        // A package name ending in "_test" selects the test app-name string for the subject.
        val appName = if (packageName != null && packageName.endsWith("_test")) {
            activity.getResources().getString(R.string.global_app_name_test)
        } else {
            activity.getResources()?.getString(R.string.global_app_name) ?: ""
        }

        val subject = String.format(activity.getResources().getString(R.string.text_feedback_mail_subject), appName)
        val aboRoot = prefs.getString("KEY_SETTINGS_ABO_ROOT", null)
        // When the abo-root preference is non-empty, the subject gets a suffix made of a resource
        // label and that preference value.
        val subjectExtra = if (aboRoot != null && aboRoot.isNotEmpty()) {
            "$subject - ${activity.getResources().getString(R.string.subreddit)}: ${prefs.getString("KEY_SETTINGS_ABO_ROOT", null)}"
        } else {
            subject
        }

        intent.putExtra(Intent.EXTRA_SUBJECT, subjectExtra)

        val externalFilesDir: File? = activity.getExternalFilesDir(null)
        val logDir = File(externalFilesDir, "/log")
        // The log folder is created if it is missing, even though nothing is written to it here.
        if (!logDir.exists()) logDir.mkdirs()
        val logFile = File(logDir.path + "/log.txt")
        // The log is attached only if log.txt exists. Its content URI comes from the FileProvider
        // authority packageName + ".provider". The ClipData and the read-grant flag let the mail
        // app open the file. setFlags replaces any flags set earlier on the intent.
        if (logFile.exists()) {
            val uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", logFile)
            intent.setClipData(ClipData.newRawUri(null, uri))
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // If no installed app handles the intent, a toast tells the user instead.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent)
        } else {
            Toast.makeText(activity, R.string.text_feedback_mail_missing_client, Toast.LENGTH_LONG).show()
        }

        // The statistic is sent whether or not a mail app was found.
        val statsEvent = StatsEvent.PreferencesSendFeedback
        eventBus.sendStatistic(StatsWrapperDefault(statsEvent))
    }
}
