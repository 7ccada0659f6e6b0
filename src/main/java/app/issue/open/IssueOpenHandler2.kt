/*
 * Opens an issue the user clicked, or one requested by a background push download. A fully stored
 * issue opens at once; otherwise the handler asks the server for issue details, checks
 * authorization, free space and the mobile-data size limit, and starts the download. Control runs
 * from openIssue2, through an optional dialog about a stored older version, to doIssueDetails,
 * which hands off to onAuthorized, onNotAuthorized or handleRetrofitException. The readable path
 * goes through onIssueReadable2 to openWithContentType, which picks the PDF reader, article
 * reader, article tiles or the accessibility screens. The steps share state: view is cleared by
 * closeView, lastClickedIssueId lets only the newest click open, pendingIssueIds drops repeated
 * clicks, and isOAuth2AutoLogout allows one retry.
 */
package app.issue.open

import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.articletiles.ArticleTilesActivity
import at.apa.external.statistic.shared.StatsEvent
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.os.StatFs
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import app.model.api.IssueResponse
import app.model.api.IssueDetailsResponseWrapper
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import app.audio.playlist.PlaylistRequest
import app.network.NetworkHelper
import app.data2.DataManager
import app.data2.ensureAboDeviceLimit
import app.data2.getPreviousIssueIds
import app.data2.loadIssueDetails
import databinding.ViewerSelectionDialogItemBinding
import app.article2.Issue
import app.events.EventBus
import app.events.CenterSpinnerEvent
import app.download.IssueLoader
import app.download.triggerIssueDelete
import app.data2.getIssueContentType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import app.imagecache.BookmarkSync
import app.imagecache.ApiException
import app.imagecache.ErrorResult
import app.imagecache.ErrorType
import app.imagecache.SuccessResult
import at.apa.pdfwlclient.data.remote.OAuth2ApiException
import push.PushNotifier
import app.settings.AboLoginManager
import app.settings.ClientSettingsHelper
import app.settings.PreferenceStore
import app.settings.PreferredReaderType
import app.stats.StatsWrapperIssue
import app.stats.StatisticsManager
import app.util.FileUtil
import java.io.IOException
import java.net.UnknownHostException
import java.util.Collections
import java.util.concurrent.atomic.AtomicReference

/**
 * The controller is not injected: openIssue2 attaches it for each request and closeView detaches
 * it. Every dialog and screen start below goes through the nullable view and does nothing once it
 * is gone. Coroutines for dialog buttons and background work are launched in new CoroutineScope
 * instances that are not tied to the view.
 */
class IssueOpenHandler2(
    val application: Application,
    val issueDownloadManager: IssueDownloadManager,
    val dataManager: DataManager,
    val preferenceStore: PreferenceStore,
    val clientSettingsHelper: ClientSettingsHelper,
    val fileUtil: FileUtil,
    val aboLoginManager: AboLoginManager,
    val bookmarkSync: BookmarkSync,
    val networkHelper: NetworkHelper,
    val statisticsManager: StatisticsManager,
    val pushNotifier: PushNotifier,
    val issueLoader: IssueLoader,
) {
    /**
     * Replaced on every openIssue2 call, including the retry after an OAuth2ApiException, and set
     * to null by closeView. Steps started later from dialog buttons read it again when they run.
     */
    var view: IssueOpenController? = null
    /**
     * Set on every openIssue2 call and replaced with the server's id in onAuthorized.
     * onIssueReadable2 compares against it so that only the most recent click gets opened.
     */
    val lastClickedIssueId = AtomicReference("")
    /**
     * Holds ids whose opening is in progress, so repeated clicks on the same issue can be ignored.
     * openIssue2 clears the set before adding, so a click on another issue drops the older
     * entries. The error, refusal, no-space and open paths remove the id again, so a later click
     * on it is not ignored.
     */
    val pendingIssueIds: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())
    /**
     * Set just before openIssue2 is retried after an OAuth2ApiException. While true,
     * onNotAuthorized does not log the user out. onNotAuthorized resets it after passing it to
     * the handler.
     */
    var isOAuth2AutoLogout = false

    /**
     * Carries the bookmarks of a locally kept older version (oldIssueId) over to the news items of
     * issue, then continues to onIssueReadable2. A matched bookmark is rewritten with the news
     * item's id, title and teaser. Bookmarks without a match are collected and deleted only after
     * the user confirms a dialog. If the new issue has no news items, nothing is moved and the
     * view is closed.
     */
    suspend fun changeBookmarksIfIssueIsUpdated(
        issue: Issue,
        oldIssueId: String?,
        metaData: IssueOpenMetaData
    ){
        val repo = dataManager.databaseHelper
        val issueId = issue.id

        Timber.d("IssueOpen -> changeBookmarksIfIssueIsUpdated issueId=$issueId, oldIssueId=$oldIssueId")

        // Stays true unless the bookmark of the clicked news item was moved to the new issue
        var deleteClickedNewsItem = true
        // Holds metaData with the clicked newsItemId replaced by the matching new id. It stays
        // null when the clicked item is not among the moved bookmarks, and the original metaData
        // is then used.
        var updatedMetaData: IssueOpenMetaData? = null
        val deleteBookmarkIds: MutableList<String> = ArrayList()

        val newsItems = repo.getNewsItems(issueId)
        // With no news items no bookmark can match, so the spinner is hidden and the view closed
        // without opening the issue or changing any bookmark.
        if (newsItems.isEmpty()) {
            Timber.w("IssueOpen -> changeBookmarksIfIssueIsUpdated: newsItems are empty")
            showCenterSpinner(issueId, false)
            closeView(false)
        }
        else{
            // Goes through the bookmarks stored for the previous version oldIssueId. Each one is
            // either moved onto a news item of issueId or queued for deletion.
            for (b in repo.getBookmarks(oldIssueId)) {
                val bookmarkId = b.id

                // Match the news item by the same two-part key the bookmark stores
                val newsItem =
                    newsItems.firstOrNull { "${it.pageId},${it.pagePosition}" == "${b.pageId},${b.pagePosition}" }

                Timber.d(
                    "IssueOpen -> changeBookmarksIfIssueIsUpdated oldBookmarkId=" + bookmarkId + ", newsItemId=" + newsItem?.id + ", tempNewsItemId=" + metaData.newsItemId
                )

                // Example: a bookmark with pageId A and pagePosition 3 builds the key "A,3" and
                // matches the first news item whose own key is also "A,3". Without such an item it
                // goes to deleteBookmarkIds.
                if (newsItem != null) {
                    // bookmarkId is the id before rewriting, so this compares against the clicked
                    // news item of the old version. On a match the metadata points to the new
                    // item, and the extra clicked-item text is dropped from the dialog.
                    if (bookmarkId == metaData.newsItemId) {
                        updatedMetaData = metaData.copy(newsItemId = newsItem.id)
                        deleteClickedNewsItem = false
                    }
                    // The loaded bookmark object is changed and saved with updateBookmark before
                    // the row under the old id is removed. When the old and new ids are equal, the
                    // delete is skipped so the updated row is kept.
                    b.title = newsItem.title
                    b.id = newsItem.id
                    b.teaser = newsItem.teaser
                    repo.updateBookmark(b)
                    if (bookmarkId != b.id) {
                        repo.deleteBookmarkById(bookmarkId)
                    }
                    Timber.d("IssueOpen -> changeBookmarksIfIssueIsUpdated updated: " + b.id)
                } else {
                    Timber.d("IssueOpen -> changeBookmarksIfIssueIsUpdated not found: " + b.id)
                    // b.id is not rewritten in this branch, so the old id is queued.
                    deleteBookmarkIds.add(b.id)
                }
            }
            // Deletion waits for the user. The dialog cannot be cancelled, and its only button
            // deletes the queued bookmarks on IO and then opens the issue on Main. If view is null
            // here, the method returns without deleting, opening or closing.
            if (deleteBookmarkIds.isNotEmpty()) {
                Timber.d("IssueOpen -> changeBookmarksIfIssueIsUpdated(): show deleteBookmarks dialog")
                view?.let {
                    val deleteCount = deleteBookmarkIds.size
                    val onDeleteBookmarks: () -> Unit = {
                        CoroutineScope(Dispatchers.IO).launch {
                            deleteBookmarkIds.forEach { id -> repo.deleteBookmarkById(id) }
                            withContext(Dispatchers.Main) {
                                onIssueReadable2(issue, updatedMetaData ?: metaData, issueId)
                            }
                        }
                    }
                    Timber.d("IssueOpen: showDeleteBookmarkDialog(deleteCount: $deleteCount, deleteClickedNewsItem: $deleteClickedNewsItem)")
                    val context = it.activity
                    // deleteCount is formatted as text into delete_issues_message. The
                    // clicked-item sentence is appended while deleteClickedNewsItem is still true,
                    // which is also the case when metaData carries no news item id or it matched
                    // nothing.
                    val message = String.format(context.getString(R.string.delete_issues_message), deleteCount.toString())
                    AlertDialog.Builder(context, R.style.AlertDialogTheme)
                        .setMessage(if (deleteClickedNewsItem) message + " " + context.getString(R.string.delete_clicked_news_item_message) else message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok_button_label) { _, _ -> onDeleteBookmarks() }
                        .create()
                        .show()
                }
                // Returning here keeps the onIssueReadable2 call below from running before the
                // user has confirmed.
                return
            }

            Timber.d("IssueOpen -> changeBookmarksIfIssueIsUpdated($issueId): no bookmarks to delete")
            // No bookmark has to be deleted, so the issue opens at once; issueId is passed as the
            // clicked id for the lastClickedIssueId check.
            onIssueReadable2(issue, updatedMetaData ?: metaData, issueId)
        }
    }

    /**
     * Runs ensureAboDeviceLimit through dataManager.runWithContext and only logs the outcome. It
     * neither reopens the issue nor reports anything to the view.
     */
    suspend fun ensureAboDeviceLimit2() {
        Timber.d("IssueOpen -> ensureAboDeviceLimit()")

        dataManager.runWithContext { ensureAboDeviceLimit(dataManager) }.also {
            when (it) {
                is SuccessResult -> {
                    Timber.d("IssueOpen -> ensureAboDeviceLimit() - onComplete")
                }
                else -> {
                }
            }
            when (it) {
                is ErrorResult -> {
                    Timber.e(it.error, "IssueOpen -> ensureAboDeviceLimit() - There was an error")
                }
                else -> {
                }
            }
        }
    }

    /**
     * Posts the spinner state for issueId on the event bus. Dispatchers.Main.immediate runs the
     * post without re-dispatching when the caller is already on the main thread, so hide and show
     * keep their order with the surrounding main-thread code. From other threads the post is
     * queued to the main thread.
     */
    fun showCenterSpinner(issueId: String, show: Boolean) {
        Timber.d("IssueOpen -> showCenterSpinner ($issueId): show=$show")
        CoroutineScope(Dispatchers.Main.immediate).launch { EventBus.post(CenterSpinnerEvent(issueId, show)) }
    }

    /**
     * Ends this handler's use of the controller. Back navigation happens only when
     * tryToBackNavigate is true and accessibility mode is off. The view is cleared in every case,
     * so later view?. calls, including those from dialogs still on screen, do nothing until
     * openIssue2 sets a new view.
     */
    fun closeView(tryToBackNavigate: Boolean) {
        if (tryToBackNavigate) {
            if (!preferenceStore.isAccessibilityModeActive()) {
                view?.navigateBack()
            }
        }
        view = null
    }

    /**
     * Loads the issue details on IO and routes the result. An authorized response goes to
     * onAuthorized, an unauthorized one to onNotAuthorized with invalidAboHandler, and a failed
     * call to handleRetrofitException. The two when blocks test the same result, so for a
     * SuccessResult or an ErrorResult exactly one branch acts.
     */
    suspend fun doIssueDetails(
        issueId: String,
        metaData: IssueOpenMetaData,
        invalidAboHandler: ((IssueResponse, AboErrorWrapper, Boolean) -> Unit)?
    ) {
        Timber.d("IssueOpen -> doIssueDetails($issueId) - issueOpenMetaData: $metaData)")

        withContext(Dispatchers.IO) { dataManager.runWithContext { dataManager.loadIssueDetails(issueId, aboLoginManager) } }.also {
            when (it) {
                is SuccessResult -> {
                    val issueDetailsResponseWrapper: IssueDetailsResponseWrapper = it.data
                    Timber.d("IssueOpen -> doIssueDetails($issueId) - Issue details response: $issueDetailsResponseWrapper")
                    if (issueDetailsResponseWrapper.isAuthorized) {
                        onAuthorized(issueDetailsResponseWrapper, metaData, issueId)
                    } else {
                        onNotAuthorized(issueId, issueDetailsResponseWrapper, invalidAboHandler)
                    }
                }
                else -> {
                }
            }

            when (it) {
                is ErrorResult -> {
                    Timber.w(
                        it.error,
                        "IssueOpen -> doIssueDetails($issueId): Issue details call failed."
                    )
                    handleRetrofitException(it.error, issueId, metaData, invalidAboHandler)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Handles a failed details or previous-ids call. The id is removed from pendingIssueIds and
     * the spinner hidden first, so a new click is possible whatever the error. An ApiException is
     * mapped to a view message and ends with closeView(false), and an OAuth2ApiException triggers
     * one retry of openIssue2. Any other exception type gets no further handling, and the view
     * stays attached.
     */
    suspend fun handleRetrofitException(
        exception: Exception,
        issueId: String,
        metaData: IssueOpenMetaData,
        invalidAboHandler: ((IssueResponse, AboErrorWrapper, Boolean) -> Unit)?,
    ) {
        pendingIssueIds.remove(issueId)
        showCenterSpinner(issueId, false)

        if (exception is ApiException) {
            Timber.e(exception, "IssueOpen -> handleRetrofitException($issueId)")
            // An HTTP error caused by UnknownHostException means the host could not be resolved;
            // it is shown as NoConnectionError.
            if (exception.type == ErrorType.HTTP_ERROR && exception.cause is UnknownHostException) {
                view?.showError(NoConnectionError)
            } else {
                val response = exception.response

                // Only 403, 404 and 422 produce a message. Any other status, or a missing
                // response, just closes the view below.
                if (response != null && response.code() == 403) {
                    try {
                        // The 403 body is parsed for its error code. If parsing throws an
                        // IOException, the failure is only logged and no message is shown.
                        val errorResponseWrapper = exception.parseErrorBody()
                        val code = errorResponseWrapper?.error

                        // The device-limit case asks the user instead of showing an error: confirm
                        // runs ensureAboDeviceLimit2 on IO, and cancel hides the spinner again.
                        // The dialog is shown before closeView(false) below clears the view, and
                        // its actions do not use the view.
                        if (code == "forbidden_devicelimit") {
                            Timber.e(
                                exception,
                                "IssueOpen -> handleRetrofitException($issueId) - forbidden_device_limit"
                            )
                            val confirmAction: () -> Unit = { CoroutineScope(Dispatchers.IO).launch { ensureAboDeviceLimit2() } }
                            val cancelAction = { showCenterSpinner(issueId, false) }
                            view?.showDeviceLimitDialog(confirmAction, cancelAction)

                        } else {
                            view?.let {
                                val errorResponse = errorResponseWrapper?.message ?: "Unknown Error 403"
                                it.showError(OtherError(errorResponse))
                            }
                        }
                    } catch (e: IOException) {
                        Timber.e(e, "IssueOpen -> handleRetrofitException($issueId) - Parsing error body of failed")
                    }
                } else if (response != null && response.code() == 404) {
                    Timber.e(exception, "IssueOpen -> handleRetrofitException($issueId) - Error response code is 404")
                    // navigateBack is called directly here rather than through closeView(true), so
                    // it also runs when accessibility mode is active.
                    view?.navigateBack()
                    view?.showError(IssueNotAvailableError)
                } else if (response != null && response.code() == 422) {
                    Timber.e(exception, "IssueOpen -> handleRetrofitException($issueId) - Error response code is 422")
                    view?.navigateBack()
                    view?.let {
                        try {
                            val errorResponseWrapper = exception.parseErrorBody()
                            // The message is the first entry of details in the parsed body, with a
                            // fixed fallback when details is empty or missing. Here any Exception
                            // from parsing is caught, not just IOException.
                            val errorResponse =
                                errorResponseWrapper?.details?.firstOrNull()?.message ?: "Unknown Error 422"

                            it.showError(OtherError(errorResponse))
                        } catch (e: Exception) {
                            Timber.e(e, "IssueOpen -> handleRetrofitException($issueId) - Parsing error body of failed")
                        }
                    }
                }
            }

            // Reached for every ApiException, including after a dialog was shown. Dialogs already
            // on screen stay open, but the handler no longer has a view.
            closeView(false)
        } else if (exception is OAuth2ApiException) {
            Timber.d(
                "IssueOpen -> handleOauth2ApiException($issueId)"
                        + ", issueOpenMetaData: $metaData)"
            )

            // The flag tells the first failure apart from a failure of the retry it started. The
            // first time, the flag is set and openIssue2 is called again with the same arguments
            // and the current view. onAuthorized and onNotAuthorized clear the flag.
            if (isOAuth2AutoLogout) {
                // The retry failed in the same way, so opening stops here.
                isOAuth2AutoLogout = false
                closeView(false)
                return
            }
            isOAuth2AutoLogout = true
            // The id was already removed at the top of this method, so the retry passes
            // openIssue2's pending check and adds the id again.
            pendingIssueIds.remove(issueId)
            openIssue2(issueId, metaData, view, invalidAboHandler)
        }
    }

    /**
     * Continues after an authorized details response. A response without download URLs is rejected
     * and a server-side id change is followed. Inside the labelled run block, free space and the
     * size warning are checked before startDownload; background downloads skip issues already
     * stored. return@download only leaves that block, so the push registration at the end still
     * runs after the no-space and size-warning exits, though not after the missing-URL return.
     */
    suspend fun onAuthorized(
        issueDetailsResponseWrapper: IssueDetailsResponseWrapper,
        metaData: IssueOpenMetaData,
        issueId: String
    ){

        Timber.d("IssueOpen -> onAuthorized($issueId)")
        // Clearing the retry flag here lets a later OAuth2ApiException start one new retry.
        isOAuth2AutoLogout = false
        val downloadUrls = issueDetailsResponseWrapper.downloadUrls
        val detailsIssue = issueDetailsResponseWrapper.issue

        // Both a null list and an empty list count as not available. This exit leaves issueId in
        // pendingIssueIds.
        if (downloadUrls == null || downloadUrls.isEmpty()) {
            Timber.w("IssueOpen -> onAuthorize($issueId) - no downloadUrls")

            showCenterSpinner(issueId, false)
            view?.showError(IssueNotAvailableError)
            closeView(false)
            return
        }

        val responseIssueId = detailsIssue.issueId
        // The server may answer with a different issue id than the one clicked. lastClickedIssueId
        // then takes the server's id, which onIssueReadable2 also accepts, and the clicked id is
        // removed from pendingIssueIds. The checks below use responseIssueId for the
        // stored-download test and hide both spinners.
        if (issueId != responseIssueId) {
            Timber.d("IssueOpen -> onAuthorized($issueId) - issueDetails call has given back another issueId, replacing last clicked issue id with $responseIssueId")
            pendingIssueIds.remove(issueId)
            lastClickedIssueId.set(responseIssueId)
        }
        run download@{
            if (!metaData.isBackgroundDownload) {
                // Free space is blockSizeLong times availableBlocksLong of the app's external
                // files directory, for example 4096 bytes times 500000 blocks = 2,048,000,000
                // bytes. When getExternalFilesDir returns null, freeSpace stays 0, and the check
                // below treats space as too small for any zipBytes of zero or more.
                val externalFilesDir = fileUtil.application.getExternalFilesDir(null)
                var freeSpace = 0L
                externalFilesDir?.let {
                    val stat = StatFs(it.path)
                    freeSpace = stat.blockSizeLong * stat.availableBlocksLong
                }
                // The issue needs zipBytes plus 20 bytes free. For example, zipBytes 30,000,000
                // needs at least 30,000,020 free bytes, otherwise the not-enough-space dialog is
                // shown.
                if (freeSpace < detailsIssue.zipBytes + 20) {
                    Timber.d("IssueOpen -> onAuthorized($issueId) -> isNotEnoughDownloadSpace()")
                    showCenterSpinner(responseIssueId, false)
                    if (issueId != responseIssueId) {
                        showCenterSpinner(issueId, false)
                    }
                    pendingIssueIds.remove(issueId)
                    view?.apply {
                        Timber.d("IssueOpen: showNotEnoughDownloadSpaceDialog()")
                        AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                            .setMessage(R.string.not_enough_space_message)
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok_button_label) { dialog, _ -> dialog.dismiss() }
                            .create()
                            .show()
                    }

                    closeView(false)
                    return@download
                } else if (preferenceStore.prefs.getBoolean(
                        "KEY_SETTINGS_DOWNLOAD_SIZE_OPTION",
                        true
                    )
                ) {
                    // The size warning is enabled by KEY_SETTINGS_DOWNLOAD_SIZE_OPTION, which is
                    // on by default. A connection counts as Wi-Fi when any value in
                    // networkHelper.networkNames equals "Wifi". With Wi-Fi the download starts
                    // without asking.
                    var networkCapabilitiesMap = networkHelper.networkNames
                    val wifiConnectionAvailable = networkCapabilitiesMap.containsValue("Wifi")
                    Timber.d("NetworkHelper -> wifiConnectionAvailable: $wifiConnectionAvailable")

                    if (!wifiConnectionAvailable) {
                        val shouldWarnAbout =
                            preferenceStore.getDownloadSize(1024 * 1024 * 20.toLong())
                        // getDownloadSize is called with 1024 × 1024 × 20 = 20,971,520 bytes, and
                        // only an issue strictly larger than the returned threshold asks the user.
                        // The dialog shows whole megabytes by integer division, for example
                        // 52,428,800 / 1024 / 1024 = 50.
                        if (detailsIssue.zipBytes > shouldWarnAbout) {
                            Timber.d("IssueOpen -> onAuthorized($issueId) -> shouldWarnAboutDownloadSize()")

                            view?.apply {
                                // Download starts on Main in a new scope. Cancel hides the spinner
                                // and closes the view, but leaves issueId in pendingIssueIds.
                                val onDownload = {
                                    CoroutineScope(Dispatchers.Main).launch {
                                        startDownload(metaData, issueDetailsResponseWrapper, issueId)
                                    }
                                }
                                val onCancel = {
                                    showCenterSpinner(issueId, false)
                                    closeView(false)
                                }
                                Timber.d("IssueOpen: showDownloadSizeWarningDialog(issueDetailsResponseWrapper: $issueDetailsResponseWrapper)")

                                val msg = activity.getString(R.string.download_size_prefix) + " " + detailsIssue.zipBytes / 1024 / 1024 +
                                        activity.getString(R.string.download_size_suffix)

                                val alertDialog = AlertDialog.Builder(
                                    activity,
                                    R.style.AlertDialogTheme
                                )
                                val dialogInterface =
                                    alertDialog.setMessage(msg)
                                        .setCancelable(false)
                                        .setPositiveButton(R.string.download_button) { _, _ -> onDownload() }
                                        .setNegativeButton(R.string.cancel_button_label) { _, _ -> onCancel() }
                                        .create()

                                dialogInterface.show()
                            }
                            // Leaves the block without downloading; the dialog's download button
                            // calls startDownload later.
                            return@download
                        }
                    }
                }
                startDownload(metaData, issueDetailsResponseWrapper, issueId)
            }
            else{
                Timber.d("IssueOpen -> onAuthorized($issueId) - Is background download via push (issue: $issueId)")

                // Background push downloads show no dialogs and skip the space and size checks. An
                // issue already stored under responseIssueId is not downloaded again.
                val issueAlreadyDownloaded = dataManager.databaseHelper.isIssueFullyDownloaded(responseIssueId)

                //Check if this is already downloaded
                if (issueAlreadyDownloaded) {
                    Timber.w("IssueOpen -> Push -> BackgroundPushWorker Issue (${issueDetailsResponseWrapper.issue.issueId}): already downloaded -> stop")
                } else {
                    startDownload(
                        metaData,
                        issueDetailsResponseWrapper,
                        issueId
                    )
                }
            }
        }

        // Re-sends the push registration on IO whenever a push token is stored. It does not wait
        // for the download.
        if (preferenceStore.getPushToken().isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch { pushNotifier.updateRegistration(dataManager, preferenceStore.getPushToken()) }
        }
    }

    /**
     * Opens the issue only while it is still the one the user wants: either issueId (the clicked
     * id) or issue.id must equal lastClickedIssueId. Example: clicks on A then B set
     * lastClickedIssueId to B, so a late call for A closes the view instead. The issue is opened
     * under issue.id, not issueId.
     */
    suspend fun onIssueReadable2(
        issue: Issue,
        metaData: IssueOpenMetaData,
        issueId: String
    ){
        if (lastClickedIssueId.get() != issueId && lastClickedIssueId.get() != issue.id) {
            Timber.d(
                "IssueOpen -> onIssueReadable(" + issue.id + ") - Last clicked issue (" + lastClickedIssueId +
                        ") is not equal to the issue to be opened (" + issue.id + "), cancel issue opening"
            )
            closeView(false)
        } else {
            Timber.d("IssueOpen -> onIssueReadable(${issue.id}) - Last clicked issue is equal to the issue to be opened")
            openWithContentType(issue.id, metaData)
        }
    }

    /**
     * Handles a details response that refuses access. It sends the IssueNotAuthorized statistic
     * and logs a logged-in user out locally only for aboResultCode AUTH_ERROR, and only when this
     * is not the OAuth2 retry. It then passes the issue, the abo error fields and the retry flag
     * to invalidAboHandler, clears the flag, and ends the flow by hiding the spinner, releasing
     * the id and closing the view.
     */
    suspend fun onNotAuthorized(
        issueId: String,
        issueDetailsResponseWrapper: IssueDetailsResponseWrapper,
        invalidAboHandler: ((IssueResponse, AboErrorWrapper, Boolean) -> Unit)?
    ){
        val aboResultCode = issueDetailsResponseWrapper.aboResultCode
        Timber.d(
            "IssueOpen -> onNotAuthorized($issueId)"
                    + ", aboResultCode=$aboResultCode, isOAuth2AutoLogout=$isOAuth2AutoLogout, "
        )
        Timber.d("IssueOpen -> onNotAuthorized($issueId)" + ", issueDetailsResponseWrapper: $issueDetailsResponseWrapper)")

        statisticsManager.sendIssueStatistic(StatsEvent.IssueNotAuthorized, issueDetailsResponseWrapper.issue)

        if (aboLoginManager.isLoggedIn()) {
            if (isOAuth2AutoLogout) {
                Timber.d("IssueOpen -> onNotAuthorized($issueId) and isOAuth2AutoLogout==true -> Do not auto-logout user")
            } else {
                when (aboResultCode) {
                    "AUTH_ERROR" -> {
                        Timber.d("IssueOpen -> onNotAuthorized($issueId) and $aboResultCode -> Logout user")

                        val settings = dataManager.databaseHelper.deviceDao.load()
                        // settings?.aboLoggedIn == false is false when no device settings are
                        // stored, so AboState.loggedOut becomes true only when the stored value is
                        // explicitly false. It is written before logoutUserLocally runs.
                        val loggedOut: Boolean = settings?.aboLoggedIn == false

                        AboState.loggedOut = loggedOut

                        aboLoginManager.logoutUserLocally(false, false)
                    }
                    else -> {
                        Timber.d("IssueOpen ->  onNotAuthorized($issueId) and $aboResultCode -> Do not auto-logout user")
                    }
                }
            }
        }

        // The flag is passed before it is reset just below, so the handler can tell a refusal seen
        // during the automatic retry.
        invalidAboHandler?.invoke(
            issueDetailsResponseWrapper.issue,
            AboErrorWrapper(
                aboResultCode,
                issueDetailsResponseWrapper.aboCustomerErrorCode,
                issueDetailsResponseWrapper.aboErrorMessage
            ),
            isOAuth2AutoLogout
        )
        isOAuth2AutoLogout = false

        showCenterSpinner(issueId, false)
        pendingIssueIds.remove(issueId)
        closeView(false)
    }

    /**
     * Starts the article reader by class name, passing the issue, the news item to show and the
     * display flags in a Bundle, then closes the view with back navigation. The news item is
     * metaData.newsItemId when set, otherwise the last article stored for this issue under "HTML".
     * The extras are looked up by these exact key strings, so the keys must stay as spelled.
     */
    fun openArticleReader(issueId: String, metaData: IssueOpenMetaData, isHtmlOnly: Boolean) {
        Timber.d("IssueOpen -> openWithContentType($issueId) - open in ArticleReader")

        // Tiles mode is always false on this path; openArticleTiles starts the separate tiles
        // screen.
        val articleTilesMode = false
        val newsItemToOpen = if (!metaData.newsItemId.isNullOrEmpty()) metaData.newsItemId else
            preferenceStore.getLastClickedArticleId("HTML", issueId)

        // The ePaper button is only shown when the issue is not HTML-only
        val showEPaperButton = !isHtmlOnly

        view?.apply {
            Timber.d(
                "IssueOpen: openArticleReader(" +
                        "issueId: $issueId, " +
                        "newsItemToOpen: $newsItemToOpen, " +
                        "isHtmlOnly: $isHtmlOnly, " +
                        "showEPaperButton: $showEPaperButton" +
                        ")"
            )
            val intent = Intent().setClassName(activity, ARTICLE_READER_ACTIVITY)
            val bundle = Bundle()
            bundle.putString("BUNDLE_ISSUE_ID", issueId)
            bundle.putString("BUNDLE_NEWSITEM_ID", newsItemToOpen)
            bundle.putBoolean("BUNDLE_IS_HTMLONLY", isHtmlOnly)
            bundle.putBoolean("BUNDLE_SHOWEPAPERBUTTON", showEPaperButton)
            bundle.putBoolean(
                "BUNDLE_ARTICLE_TILES_MODE",
                articleTilesMode
            )
            bundle.putString(
                "BUNLDE_CALLING_SOURCE",
                metaData.callingSource?.name
            )
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }

        closeView(true)
    }

    /**
     * Starts ArticleTilesActivity with only the issue id and closes the view with back navigation,
     * which closeView skips in accessibility mode.
     */
    fun openArticleTiles(issueId: String) {
        view?.apply {
            val intent = Intent(activity, ArticleTilesActivity::class.java)
            intent.putExtra("BUNDLE_ISSUE_ID", issueId)
            activity.startActivity(intent)
        }
        closeView(true)
    }

    /**
     * With a news item id, the text-to-speech playlist opens at that item; without one, the
     * accessibility issue screen opens. Both cases close the view without back navigation, even
     * when view was already null and nothing was started.
     */
    fun openAccessibilityIssue(issueId: String, newsItemId: String?) {
        if (!newsItemId.isNullOrEmpty()) {
            view?.let {
                Timber.d(
                    "IssueOpen: openAccessibilityAudioPlayer(issueId: $issueId, newsItemId: $newsItemId)"
                )
                // The TTS playlist's extras (no section: the playlist starts at the news item).
                val intent = Intent().setClassName(it.activity, AUDIO_TTS_PLAYLIST_ACTIVITY)
                    .putExtra("BUNLDE_TTSMODE", PlaylistRequest.Accessibility as Parcelable)
                    .putExtra("BUNDLE_ISSUE_ID", issueId)
                    .putExtra("BUNDLE_SECTION_ID", null as String?)
                    .putExtra("BUNDLE_NEWSITEM_ID", newsItemId)
                it.activity.startActivity(intent)
            }
        } else {
            view?.let {
                Timber.d(
                    "IssueOpen: openAccessibilityIssue(issueId: $issueId)"
                )
                val activity = it.activity
                val intent = Intent().setClassName(activity, ACCESSIBILITY_ISSUE_ACTIVITY)
                intent.putExtra(
                    "EXTRA_ISSUE_ID",
                    issueId
                )
                activity.startActivity(intent)
            }
        }
        closeView(false)
    }

    /**
     * Entry point for a click or a background download request. It records the click, attaches
     * view, and ignores a repeated click on an id already pending. Otherwise it shows the spinner
     * and either opens a fully stored issue directly or looks for a stored older version before
     * asking the server for details. An older version leads to an update-or-keep dialog in the
     * foreground; for background downloads it is deleted without asking.
     */
    suspend fun openIssue2(
        issueId: String,
        metaData: IssueOpenMetaData,
        view: IssueOpenController?,
        invalidAboHandler: ((IssueResponse, AboErrorWrapper, Boolean) -> Unit)?
    ) {
        Timber.d("IssueOpen -> openIssue($issueId) - issueOpenMetaData:$metaData, invalidAboHandler:$invalidAboHandler)")

        // Set before the pending check, so even an ignored repeat click makes this id the one
        // onIssueReadable2 will accept.
        lastClickedIssueId.set(issueId)

        this.view = view

        // A second click on the issue being requested returns here without a new spinner or
        // request, though the view from this call is already attached.
        if (pendingIssueIds.contains(issueId)) {
            Timber.d("IssueOpen -> openIssue($issueId) - Issue is already being requested")
            return
        } else {
            // kill all the other requests and just refresh to the current clicked one
            pendingIssueIds.clear()
            pendingIssueIds.add(issueId)
        }

        showCenterSpinner(issueId, true)

        // Use the local full issue if available
        val issueIsFullyDownloaded = dataManager.databaseHelper.isIssueFullyDownloaded(issueId)
        // A stored full issue skips the network entirely and goes straight to the reader choice.
        if (issueIsFullyDownloaded) {
            openWithContentType(issueId, metaData)
        } else {
            // Asks for the ids of earlier versions of this issue; a failure is handled like a
            // failed details call.
            val previousIssueIdsResult = dataManager.runWithContext { dataManager.getPreviousIssueIds(issueId) }
            if (previousIssueIdsResult is SuccessResult) {
                val previousIssueIds = previousIssueIdsResult.data
                // Runs on IO. Its result is null or has two components, used as the stored
                // previous ids to delete and as the old issue id for moving bookmarks.
                val localPreviousIssue = withContext(Dispatchers.IO) {
                    CheckDownloadedPreviousIssueCoroutine(previousIssueIds, this@IssueOpenHandler2).run()
                }
                // Without a view to ask, continue as if there were no local previous issue
                localPreviousIssue?.let { (localPreviousIssueIds, localPreviousIssueTempId) ->
                    Timber.d("IssueOpen -> openIssue($issueId) - Found local previous issue")
                    if (!metaData.isBackgroundDownload) {
                        this.view?.let {
                            // Update deletes the stored previous versions on IO and requests the
                            // new details on Main, in separate coroutines that are not ordered
                            // against each other.
                            val onUpdate = {
                                CoroutineScope(Dispatchers.IO).launch { issueLoader.triggerIssueDelete(localPreviousIssueIds, 0L) }
                                CoroutineScope(Dispatchers.Main).launch {
                                    doIssueDetails(issueId, metaData, invalidAboHandler)
                                }
                            }
                            // Keep opens the kept version through the bookmark move. The Issue
                            // built here carries only issueId, and all its other constructor
                            // arguments are null or false.
                            val onKeep = {
                                CoroutineScope(Dispatchers.Main).launch {
                                    changeBookmarksIfIssueIsUpdated(
                                        Issue(issueId, null, false, false, null, false, null, null, null, null, null, null, null, null, null, null),
                                        localPreviousIssueTempId,
                                        metaData
                                    )
                                }
                            }

                            Timber.d("IssueOpen: showUpdatedIssueVersionDialog()")

                            val alertDialog = AlertDialog.Builder(
                                it.activity,
                                R.style.AlertDialogTheme
                            )

                            alertDialog.setMessage(R.string.update_issue_message)
                                .setTitle(R.string.update_issue_title)
                                .setCancelable(false)
                                .setPositiveButton(R.string.update_button) { _, _ -> onUpdate() }
                                .setNegativeButton(R.string.keep_button) { _, _ -> onKeep() }
                                .create()
                                .show()
                        }
                    } else {
                        Timber.d(
                            "IssueOpen -> openIssue($issueId) - Found local previous "
                                    + "issue, but coming from background download -> deleting previous issues"
                        )
                        // Background requests call triggerIssueDelete for the previous versions
                        // without asking, before doIssueDetails.
                        issueLoader.triggerIssueDelete(localPreviousIssueIds, 0L)
                        doIssueDetails(issueId, metaData, invalidAboHandler)
                    }
                } ?: run {
                    Timber.d("IssueOpen -> openIssue($issueId) - Did not found local previous issue")
                    doIssueDetails(issueId, metaData, invalidAboHandler)
                }
            }
            // Checked separately after the success branch. An ErrorResult goes to
            // handleRetrofitException, which releases the pending id and hides the spinner.
            if (previousIssueIdsResult is ErrorResult) {
                Timber.w(
                    previousIssueIdsResult.error,
                    "IssueOpen -> openIssue($issueId): getPreviousIssueIds call failed."
                )
                handleRetrofitException(previousIssueIdsResult.error, issueId, metaData, invalidAboHandler)
            }
        }
    }

    /**
     * Starts the PDF reader at metaData.pageId, or, when that is empty, at the last page stored
     * for this issue under "PDF". It passes pagePosition, or -1 when it is null, then closes the
     * view with back navigation.
     */
    fun openPdfReader(issueId: String, metaData: IssueOpenMetaData) {
        Timber.d("IssueOpen -> openWithContentType($issueId) - openPDFReader")

        val pageIdToOpen =
            if (!metaData.pageId.isNullOrEmpty()) metaData.pageId else
                preferenceStore.getLastClickedArticleId("PDF", issueId)
        val pagePositionToOpen = metaData.pagePosition

        view?.apply {
            Timber.d("IssueOpen: openPdfReader(issueId: $issueId, pageIdToOpen: $pageIdToOpen, pagePositionToOpen: $pagePositionToOpen)")

            val i = PDFReaderActivity.createIntent(
                this.activity,
                issueId,
                pageIdToOpen,
                pagePositionToOpen ?: -1
            )
            activity.startActivity(i)
        }
        closeView(true)
    }

    /**
     * Chooses the screen for a readable issue. It first releases the pending id and sends the
     * IssueOpen statistic, which also happens for background downloads before they return without
     * opening anything. In accessibility mode the issue opens only once the accessible version is
     * fully stored. Otherwise stored issue data and settings decide between the PDF reader,
     * article reader, article tiles and a chooser dialog.
     */
    suspend fun openWithContentType(issueId: String, metaData: IssueOpenMetaData) {

        val repo = dataManager.databaseHelper
        Timber.d("IssueOpen -> openWithContentType($issueId)" + ", issueOpenMetaData: $metaData)")

        pendingIssueIds.remove(issueId)

        statisticsManager.sendStatistic(StatsWrapperIssue(StatsEvent.IssueOpen, issueId))

        if (metaData.isBackgroundDownload) {
            return
        }

        // These vals are assigned only in the non-accessibility branch. The other branch always
        // returns, which lets them be read below.
        val openNewsItem: Boolean
        val openPage: Boolean
        val hasNewsItems: Boolean
        val isHtmlOnly: Boolean
        val articleTilesAvailable: Boolean
        val hasIssueArticleTiles: Boolean
        val preferredReaderTypeArticle: Boolean

        if (!preferenceStore.isAccessibilityModeActive()) {
            showCenterSpinner(issueId, false)

            openNewsItem = !metaData.newsItemId.isNullOrEmpty()
            // A page is requested by a non-empty pageId or by any pagePosition except null and -1.
            // For example, pageId null with pagePosition 0 opens the PDF reader, while -1 counts
            // as no page.
            openPage = (!metaData.pageId.isNullOrEmpty()
                    || metaData.pagePosition != null && metaData.pagePosition != -1)

            hasNewsItems = repo.hasNewsItems(issueId)
            // An issue whose content type string does not contain "PDF" counts as HTML-only, which
            // rules out the PDF fallback further down.
            isHtmlOnly = !repo.getIssueContentType(issueId).contains("PDF")
            articleTilesAvailable = clientSettingsHelper.settings.articleTilesAvailable
            hasIssueArticleTiles = repo.hasIssueArticleTiles(issueId)
        } else {
            // In accessibility mode nothing opens until the accessible download is complete, and
            // on this path the spinner is left as it is.
            if (!repo.isAccessibleIssueFullyDownloaded(issueId)) {
                Timber.d("IssueOpen -> openWithContentType($issueId): Issue is not fully downloaded and user enabled accessibility mode - wait for issue fully downloaded")
                return
            }
            Timber.d("IssueOpen -> openWithContentType($issueId) - open in accessibility reader")
            openAccessibilityIssue(issueId, metaData.newsItemId)
            return
        }

        val preferredReaderType = preferenceStore.getPreferredReaderType()

        // With article tiles enabled, the preference follows the preferred reader type; without
        // them, it follows the stored viewer string. An issue without news items never prefers the
        // article reader, so an issue whose content type contains "PDF" then opens in the PDF
        // reader.
        preferredReaderTypeArticle = if (hasNewsItems && articleTilesAvailable) {
            preferredReaderType == PreferredReaderType.ArticleReader
        } else if (hasNewsItems) {  // without article tiles: use the stored viewer type
            preferenceStore.prefs.getString(
                    "PREFERRED_VIEWER_TYPE",
                    "PREFERRED_VIEWER_TYPE_PDF"
                ) == "PREFERRED_VIEWER_TYPE_HTML"
        } else {
            false
        }

        Timber.d(
            "IssueOpen -> openWithContentType($issueId)"
                    + " - openNewsItem:$openNewsItem, openPage:$openPage, hasNewsItems:$hasNewsItems"
                    + ", isHtmlOnly:$isHtmlOnly, articleTilesAvailable: $articleTilesAvailable"
                    + ", hasIssueArticleTiles: $hasIssueArticleTiles"
                    + ", preferredReader: ${preferredReaderType}"
                    + ", preferredReaderTypeArticle: $preferredReaderTypeArticle"
        )

        // Order matters: an explicit page wins over a news item, which wins over the tiles
        // preferences. Tiles are considered only when the client enables them and the issue has
        // them.
        if (openPage) {
            openPdfReader(issueId, metaData)
        } else if (openNewsItem) {
            openArticleReader(issueId, metaData, isHtmlOnly)
        } else if (articleTilesAvailable && hasIssueArticleTiles && preferredReaderType == PreferredReaderType.ArticleTiles) {
            Timber.d("IssueOpen -> openWithContentType($issueId) - open ArticleTiles")
            openArticleTiles(issueId)
        } else if (articleTilesAvailable && hasIssueArticleTiles && preferredReaderType == PreferredReaderType.AlwaysAsk) {
            Timber.d("IssueOpen -> openWithContentType($issueId) - showReaderSwitchDialog")
            // AlwaysAsk shows a chooser that cannot be cancelled, and each reader choice dismisses
            // the dialog before opening its screen.
            view?.let {
                val openTiles = { openArticleTiles(issueId) }
                val openEPaper = { openPdfReader(issueId, metaData) }
                Timber.d("IssueOpen: showReaderSwitchDialog()")
                val binding =
                    ViewerSelectionDialogItemBinding.inflate(LayoutInflater.from(it.activity))
                val builder = AlertDialog.Builder(it.activity, R.style.AlertDialogTheme)
                builder.setCancelable(false)
                val alertDialog = builder.setView(binding.root).create()
                binding.layoutArticleReader.setOnClickListener {
                    alertDialog.dismiss()
                    openTiles()
                }
                binding.layoutEpaperReader.setOnClickListener {
                    alertDialog.dismiss()
                    openEPaper()
                }
                binding.buttonStartReading.setOnClickListener {
                    alertDialog.dismiss()
                }
                alertDialog.show()
            }
        } else if (!isHtmlOnly && !preferredReaderTypeArticle) {
            // Fallback: an issue containing PDF opens in the PDF reader unless the article reader
            // is preferred, while an HTML-only issue always reaches the article reader below.
            openPdfReader(issueId, metaData)
        } else {
            openArticleReader(issueId, metaData, isHtmlOnly)
        }
    }

    /**
     * Hands the download to issueDownloadManager together with a new IssueOpenHandler built from
     * the clicked id, this handler, the details and metaData. In accessibility mode,
     * SetActivityTitleCoroutine runs on Main first.
     */
    suspend fun startDownload(
        metaData: IssueOpenMetaData,
        issueDetailsResponseWrapper: IssueDetailsResponseWrapper,
        issueId: String
    ){

        Timber.d("IssueOpen -> startDownload($issueId) with issueOpenMetaData: $metaData, clickedIssueId: $issueId")
        Timber.d("IssueOpen -> startDownload($issueId) issueDetailsResponseWrapper: $issueDetailsResponseWrapper")

        if (preferenceStore.isAccessibilityModeActive()) {
            withContext(Dispatchers.Main) { SetActivityTitleCoroutine(this@IssueOpenHandler2)() }
        }

        val downloadIssueInfo: DownloadInfoWrapper = DownloadInfoWrapper(
            issueDetailsResponseWrapper,
            metaData.isBackgroundDownload
        )

        issueDownloadManager.download(
            downloadIssueInfo,
            IssueOpenHandler(issueId, this, issueDetailsResponseWrapper, metaData)
        )
    }

    companion object {
        // The reader screens are started by class name, as app/mvp's BaseActivity starts the splash
        // screen, so the opener does not need them compiled; each reads the extras put here.
        const val ARTICLE_READER_ACTIVITY = "at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity"
        const val AUDIO_TTS_PLAYLIST_ACTIVITY = "at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity"
        const val ACCESSIBILITY_ISSUE_ACTIVITY = "at.apa.pdfwlclient.ui.main.accessibility.AccessibilityIssueActivity"
    }
}
