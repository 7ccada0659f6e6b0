/*
 * Runs a prioritised download queue for issue content: items are grouped by groupId, fetched over
 * HTTP, streamed to a zip file, unzipped into the group's download directory and handed to the
 * item parser. The entry points fill the queue and call start, whose processQueue picks the
 * pending group with the smallest groupPrio and that group's smallest itemPrio, processes the item
 * and calls itself again while running stays true. The queue is guarded by lock and is shared with
 * callers, while stoppedGroupIds marks groups whose in-flight item must not be parsed. Per-group
 * byte and item counts live in progressTracker.progressMap; once a group reaches its byte total,
 * the issue is marked downloaded, its content group row is deleted and a FullyDownloadedEvent is
 * posted. Failures go through handleProcessingItemError, which pauses groups, retries once or
 * reloads issue details for an expired link.
 */
package app.download

import android.app.Application
import androidx.core.content.edit
import androidx.work.WorkManager
import app.content.ContentGroupWithLoadableItems
import app.content.ContentLoaderException
import app.content.ContentLoaderZipException
import app.content.GroupDownloadState
import app.content.LoadableItem
import app.content.ProcessedItem
import app.data2.DataManager
import app.data2.loadIssueDetails
import app.data2.saveContentGroup
import app.data2.updateGroupPriority
import app.data2.updateIssueDownloaded
import app.data2.ContentGroupPauser
import app.download2.OkHttpDownloadException
import app.download2.OkHttpDownloader
import app.events.CloseIssueEvent
import app.events.DownloadFailedEvent
import app.events.EventBus
import app.events.FullyDownloadedEvent
import app.events.IssueEventHub
import app.events.PageProgress
import app.events.PageProgressState
import app.events.PdfDownloadFailedEvent
import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
import app.settings.AboLoginManager
import app.settings.PreferenceStore
import app.stats.StatsWrapperIssue as IssueStatsWrapper
import app.stats.StatisticsManager
import at.apa.external.statistic.shared.StatsEvent
import app.util.FileUtil
import app.util.Measure
import app.util.MeasureType
import app.util.Split
import timber.log.Timber
import app.util.unzip
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.buffer
import okio.sink
import java.io.File
import java.io.FileNotFoundException
import java.io.InterruptedIOException
import java.net.URL
import java.util.Hashtable
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.ZipException

/**
 * There is one queue per instance; eventBus here is the StatisticsManager used for statistics,
 * while app events go through the static EventBus and IssueEventHub.
 */
class IssueLoader(
    private val context: Application,
    internal val contentRepository: DataManager,
    private val preferences: PreferenceStore,
    private val networkClient: OkHttpDownloader,
    private val fileStorage: FileUtil,
    private val itemProcessor: IssueContentParser,
    private val config: AboLoginManager,
    private val eventBus: StatisticsManager,
    private val progressTracker: DownloadProgressTracker,
    internal val taskRunner: WorkManager
) {

    /**
     * Counts retries already spent by retryAfterException; one retry is allowed, and the counter
     * goes back to 0 only when that limit is hit.
     */
    private var retryCount = 0
    /**
     * True while a processing loop is active; start uses it so that only one loop runs, and
     * clearing it stops the loop after the item in hand.
     */
    internal var running = false
    /**
     * Holds the item being downloaded; setPauseForGroup compares against it to stop the loop, and
     * the error paths clear it.
     */
    internal var currentItem: LoadableItem? = null
    /**
     * Monitor for queue and the priority lookups; the helpers lock it again from callers that
     * already hold it, which JVM monitors allow.
     */
    internal val lock = Any()
    internal val defaultDispatcher = Dispatchers.Default
    /**
     * Holds pending items of all groups; onItemDownloaded removes a finished item and a removed
     * group drops all of its items. Lower groupPrio and itemPrio values are served first.
     */
    private val queue = ArrayList<LoadableItem>()
    /**
     * Concurrent set of ids of paused or removed groups; it is checked after unzipping so that an
     * item already in flight is not parsed for such a group.
     */
    private val stoppedGroupIds = ConcurrentHashMap.newKeySet<String>()

    // Returns the item with the lowest item priority of the pending group with the highest priority
    private fun getNextItemToProcess(): LoadableItem? {
        // Example: pending groups with groupPrio 0 and 2 pick group 0, then that group's item with
        // the smallest itemPrio; an empty or fully paused queue yields null.
        val groupId = getPendingItems()
            .sortedBy { it.groupPrio }
            .firstOrNull()?.groupId
        return groupId?.let { getItemsByGroupId(it).minByOrNull { it.itemPrio } }
    }

    // Returns all non-paused items in the queue
    private fun getPendingItems(): ArrayList<LoadableItem> = synchronized(lock) {
        // Returns a copy, so callers can iterate without holding lock.
        ArrayList(queue.filterNot { it.isPaused })
    }

    // Returns all items belonging to a specific group
    private fun getItemsByGroupId(groupId: String): ArrayList<LoadableItem> = synchronized(lock) {
        // The copy includes paused items, unlike getPendingItems.
        ArrayList(queue.filter { it.groupId == groupId })
    }

    // Finds a specific item in the queue by group and item ID
    internal fun findItem(groupId: String, itemId: String): LoadableItem? = synchronized(lock) {
        queue.find { it.groupId == groupId && it.itemId == itemId }
    }

    // Calculates the next priority number for a group
    private fun getNextPriority(groupId: String): Int = synchronized(lock) {
        val group = getItemsByGroupId(groupId)
        // A group already in the queue keeps its groupPrio; a new group gets the largest groupPrio
        // plus 1, so groups at 0 and 2 give 3 and an empty queue gives 1.
        group.firstOrNull()?.groupPrio
            ?: (queue.sortedBy { it.groupPrio }.lastOrNull()?.groupPrio ?: 0) + 1
    }

    // Returns the highest priority value in the current queue
    private fun getMaxPriority(): Int = synchronized(lock) {
        // Returns the numerically smallest groupPrio, which is the front of the queue, or 0 when
        // the queue is empty.
        queue.sortedBy { it.groupPrio }.firstOrNull()?.groupPrio ?: 0
    }

    // Returns the highest item priority within a group
    private fun getMaxPriorityForGroup(groupId: String): Int = synchronized(lock) {
        // Example: items with itemPrio 1 and 3 give 3; an empty group gives 0.
        getItemsByGroupId(groupId).maxByOrNull { it.itemPrio }?.itemPrio ?: 0
    }

    // Returns the lowest item priority within a group
    internal fun getMinPriorityForGroup(groupId: String): Int = synchronized(lock) {
        getItemsByGroupId(groupId).minByOrNull { it.itemPrio }?.itemPrio ?: 0
    }

    /**
     * Extracts synchronously on the caller's thread, so any ZipException from unzip reaches the
     * catch in processNextItem.
     */
    private fun unzipFile(zipFile: File, targetDir: File, loadableItem: LoadableItem) {
        logDebug { "${loadableItem.describe()}: Unzipping from: $zipFile" }
        zipFile.unzip(targetDir)
    }
    /**
     * Extracts the same zip a second time on the IO dispatcher into a sibling folder and then
     * deletes the zip; a file named "attachment;filename=123.zip" gives the folder
     * "UNZIPPED-attachment;filename=123". Failures are only logged and never reach the queue loop.
     */
    private fun unzipInBackground(zipFile: File, loadableItem: LoadableItem) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                logVerbose { "${loadableItem.describe()}: unzipInBackgroundTask: $zipFile" }
                val zipDir = zipFile.parentFile
                val folderName = "UNZIPPED-${zipFile.nameWithoutExtension}"
                val unzippedFolder = File(zipDir, folderName)

                unzipFile(zipFile, unzippedFolder, loadableItem)
                logVerbose { "${loadableItem.describe()}: delete: $zipFile" }
                zipFile.delete()
            } catch (e: Exception) {
                Timber.e(e) { "${loadableItem.describe()}: unzipInBackgroundTask: cant unzip: ${e.message}" }
            }
        }
    }
    // Main entry point to begin processing the download queue
    suspend fun start() {
        // running.also yields the old value and sets the flag to true inside lock, so only the
        // first caller while idle enters processQueue; later callers return at once and leave
        // their items to the active loop.
        if (synchronized(lock) { !running.also { running = true } }) {
            logDebug { "start" }
            processQueue()
        }
    }

    // Starts the download process for a group of items and begins processing
    suspend fun startDownloadFromBackgroundWorker(contentGroup: ContentGroupWithLoadableItems) {
        logDebug { "startDownloadFromBackgroundDownloadWorker" }
        // Items are queued before start, so an already active loop also finds them.
        addItemsToContentLoader(contentGroup)
        start()
    }

    // Launches an asynchronous task for the given issue ids
    fun loadIssuesAsync(timestamp: Long, issueIdList: List<String>): Job {
        // Fire-and-forget: the job passes the ids and the timestamp to triggerIssueDelete on
        // defaultDispatcher, and the callers in this class ignore the returned Job.
        return CoroutineScope(defaultDispatcher).launch {
            triggerIssueDelete(issueIdList, timestamp)
        }
    }

    // Recovers download state and progress from the local database
    internal suspend fun resetDataFromDb() {
        val dao = contentRepository.databaseHelper
        logDebug { "resetDataFromDb" }

        // Load all content groups and their items from the DB
        val allGroups = dao.runInBackground { dao.loadableContentGroups() }

        // Load the ids of all issues in the db
        val existingIssueIds = dao.runInBackground { dao.getAllIssueIds() }

        val groupsToRestore = mutableListOf<ContentGroupWithLoadableItems>()
        for (group in allGroups) {
            // Groups without a contentGroup row are skipped and are not deleted.
            val groupId = group.contentGroup?.groupId ?: continue
            // A group whose issue no longer exists is deleted from the database instead of being
            // queued again.
            if (groupId in existingIssueIds) {
                groupsToRestore.add(group)
            } else {
                logWarn { "resetDataFromDb - remove contentGroup, because issue is not in db: $groupId" }
                dao.deleteContentGroupById(groupId)
            }
        }
        // Add valid groups again to the content loader
        for (group in groupsToRestore) {
            // no priority is needed here, because is set from the db
            addContentGroupToQueue(group, true)
        }

        // Progress is published once, after all groups are restored, rather than once per group.
        progressTracker.publishProgress()
    }
    // Performs download, unzip, and parsing for the highest priority item in the queue
    private suspend fun processQueue() {
        val pending = getPendingItems()
        // An empty or fully paused queue ends the loop; the next call to start begins a new one.
        if (pending.isEmpty()) {
            logDebug { "Nothing to proceed - isRunning = false" }
            running = false
        } else {
            processNextItem()
        }
    }

    // Processes a single item's download, including zip extraction and XML parsing
    private suspend fun processNextItem() {
        logVerbose { "processItemWithHighestPriority" }
        // A concurrent removal can leave nothing to pick, and then the method returns.
        val loadableItem = getNextItemToProcess() ?: return
        logVerbose { "${loadableItem.describe()}: has the highest priority" }

        // Recorded so that setPauseForGroup can stop the loop when this item's group is paused.
        currentItem = loadableItem
        logDebug { "${loadableItem.describe()}: start  ----- ${loadableItem.url}" }
        var response: Response? = null
        val groupId = loadableItem.groupId

        try {
            if (groupId != null) {
                // Timing splits are keyed by groupId and itemId; items without a groupId are not
                // measured.
                Measure.startSplit(MeasureType.Download, groupId, loadableItem.itemId)
            }
            // URL throws for a malformed url; that exception lands in the generic catch and goes
            // on to retryAfterException.
            response = networkClient.download(Request.Builder().url(URL(loadableItem.url)).build())
            val body = response.body
            if (response.isSuccessful) {
                logVerbose { "${loadableItem.describe()}: response successful: ${response.code}" }
                // Here the item is neither finished nor removed, so it stays in the queue and the
                // loop ends without calling processQueue.
                if (body == null || groupId == null) {
                    logWarn { "${loadableItem.describe()}: response.body or groupId is null" }
                    return
                }

                // Start the file save process (downloads file and reports progress)
                val zipFile: File = saveZipResponse(response, body, loadableItem, groupId)

                Measure.stopSplit(MeasureType.Download, groupId, loadableItem.itemId)

                // Prepare directory where unzipped files will go
                val targetUnzipDir = fileStorage.getIssuesDownloadDir(groupId)
                Measure.startSplit(MeasureType.Zip, groupId, loadableItem.itemId)

                // Unzip the downloaded file synchronously
                unzipFile(zipFile, targetUnzipDir, loadableItem)
                // Start background unzip task
                unzipInBackground(zipFile, loadableItem)

                Measure.stopSplit(MeasureType.Zip, groupId, loadableItem.itemId)

                // A group paused or removed during the download still gets its file work done but
                // skips parsing; the item is still reported as downloaded below.
                if (!stoppedGroupIds.contains(groupId)) {
                    itemProcessor.parseItem(loadableItem, targetUnzipDir)
                } else {
                    logWarn { "${loadableItem.describe()}: Download stopped - do not parse xml of item." }
                }
                currentItem = null
                // contentLength is the value OkHttp reports, -1 when the server sent no length,
                // and it is stored as the item's size.
                onItemDownloaded(ProcessedItem(loadableItem, body.contentLength(), response.code))
            } else {
                logWarn { "${loadableItem.describe()}: response not successful: ${response.code}/${response.message}" }
                // Non-2xx responses are wrapped so that handleProcessingItemError can act on the
                // HTTP code, such as 404 or 410.
                handleProcessingItemError(groupId,
                    ContentLoaderException(
                        message = response.message,
                        loadableItem = loadableItem,
                        code = response.code,
                    )
                )
                return
            }
            logVerbose { "onItemDownloaded END" }
            // The loop is recursive: each processed item calls processQueue again until the queue
            // is empty or running has been cleared.
            if (running) {
                // loop through the queue until all items are processed
                processQueue()
            }

        } catch (unz: ZipException) {
            // A ZipException from the synchronous extraction is wrapped together with the item, so
            // the error handler can pause its group.
            handleProcessingItemError(loadableItem.groupId, ContentLoaderZipException(message = "Error during unzipping of ${loadableItem.describe()}", loadableItem = loadableItem, cause = unz))
        } catch (e: FileNotFoundException) {
            Timber.e(e) { "${loadableItem.describe()}: File not found, can't parse: \n$e" }
            handleProcessingItemError(loadableItem.groupId, e)
        } catch (e: Exception) {
            Timber.e(e) { "${loadableItem.describe()}: downloadFileAndUnzip Error: \n$e" }
            handleProcessingItemError(loadableItem.groupId, e)
        } finally {
            // Closes the response on every path, including the early returns.
            response?.close()
        }
    }

    // Adds a group of items to the queue and initializes their download progress tracking
    suspend public fun addItemsToContentLoader(contentGroup: ContentGroupWithLoadableItems) {
        // contentGroup must not be null here; the !! throws otherwise.
        logDebug { "addItemsToContentLoader: Issue: ${contentGroup.contentGroup!!.groupId}" }
        addContentGroupToQueue(contentGroup, false)
        progressTracker.publishProgress()
    }

    // Maps items to priorities and updates the download progress map
    private suspend fun addContentGroupToQueue(
        contentGroup: ContentGroupWithLoadableItems,
        fromDb: Boolean
    ) {
        val groupId = contentGroup.contentGroup!!.groupId
        logDebug { "addContentGroupToItemsQueue: Issue: ${groupId}, fromDb:${fromDb}" }
        // Adding a group again clears any earlier stop mark, so its new items can be parsed.
        removeGroupIdFromStoppedList(groupId)
        // sum the content length of all downloaded items
        var size: Long = 0L
        var downloadedCount: Int = 0
        var hasItemsLeft: Boolean = false
        var isPaused: Boolean = false

        // if no item is saved to the queue, remove the LoadableContentGroup
        if (contentGroup.loadableItems.isEmpty()) {
            // A group with no items is deleted and not tracked.
            contentRepository.databaseHelper.deleteContentGroupById(groupId)
            return
        }
        contentGroup.loadableItems.forEach { item ->
            val contentLength = item.contentLength
            // Items with a contentLength were downloaded earlier; they count toward the progress
            // totals and are not queued.
            if (contentLength != null) {
                size += contentLength
                downloadedCount++
            } else {
                // Restored items keep the priorities stored in the database, while new items get
                // fresh ones from addItem.
                if (fromDb) {
                    logVerbose { "addAlreadyPrioritisedItem: ${item.describe()}" }
                    addAlreadyPrioritisedItem(item)
                } else {
                    logVerbose { "addItem: ${item.describe()}" }
                    addItem(item)
                }
                // The group shows as paused if any of its remaining items is paused.
                isPaused = isPaused || item.isPaused
                hasItemsLeft = true
            }
        }

        val contentLoaderDao = contentRepository.databaseHelper
        if (hasItemsLeft) {
            if (!fromDb) {
                // Moves a newly added group ahead of every queued group, then stores the group and
                // its items.
                setHighestPriorityForGroup(groupId)

                // Update priority in background
                contentLoaderDao.runInBackground {
                    contentLoaderDao.saveContentGroup(contentGroup)
                }
            }
        } else {
            // Mark the issue as downloaded in background
            contentLoaderDao.runInBackground {
                updateIssueDownloaded(groupId, contentLoaderDao)
            }
            contentLoaderDao.deleteContentGroupById(groupId)
            return
        }

        // These two fields take the sum of already downloaded bytes and the count of downloaded
        // items, which seed downloadedBytes and attemptCount below.
        contentGroup.contentGroup!!.lastAccessTime = size
        contentGroup.contentGroup!!.retryCount = downloadedCount

        // update the progressMap once
        if (!progressTracker.progressMap.containsKey(groupId)) {
            // Example: 3 items, totalBytes 900 and one item done with 300 bytes give size 900,
            // downloadedBytes 300, priority 3 and attemptCount 1.
            progressTracker.progressMap[groupId] = GroupDownloadState(
                groupId = groupId,
                size = contentGroup.contentGroup!!.totalBytes ?: 0L,
                downloadedBytes = contentGroup.contentGroup!!.lastAccessTime,
                priority = contentGroup.loadableItems.size,
                attemptCount = contentGroup.contentGroup!!.retryCount,
                paused = isPaused
            )
        }
    }

    @Throws(FileNotFoundException::class)
    private fun saveZipResponse(
        response: Response,
        body: ResponseBody,
        loadableItem: LoadableItem,
        groupId: String
    ): File {
        val url = response.request.url.encodedPath
        // Takes the last path segment: the encoded path "/files/123.zip" gives the file name
        // "attachment;filename=123.zip" inside the download dir.
        val name = "attachment;filename=" +
                url.substring(url.lastIndexOf('/') + 1, if (url.contains("?")) url.lastIndexOf('?') else url.length)

        val zipFile = File(fileStorage.getDownloadDir(), name)

        logVerbose { "${loadableItem.describe()}: Saving zip to: $zipFile" }

        val source = body.source()
        // Reads in chunks of 8192 bytes; -1 marks the end of the body.
        zipFile.sink().buffer().use { sink ->
            var read: Long
            while (source.read(sink.buffer, 8192L).also { read = it } != -1L) {
                // Writes full buffer segments to the file as they fill, and use closes the sink,
                // which flushes the rest.
                sink.emitCompleteSegments()
                // Each chunk adds its byte count to the group's downloadedBytes and publishes
                // progress; a group without a progress entry is written without tracking.
                synchronized(progressTracker) {
                    progressTracker.progressMap[groupId]?.let { it.downloadedBytes += read }
                    progressTracker.publishProgress()
                }
            }
        }
        return zipFile
    }

    /**
     * Example: the first item of a new group in an empty queue gets itemPrio 1 and groupPrio 1,
     * and the next item of that group gets itemPrio 2 and the same groupPrio. Duplicates by
     * groupId and itemId, and items without a groupId, are dropped.
     */
    private fun addItem(item: LoadableItem) {
        synchronized(lock) {
            // Check if item already exists
            val existingItem = item.groupId?.let { findItem(it, item.itemId) }
            if (existingItem != null) {
                // Item already in queue -- skip duplicates
            } else if (item.groupId != null) {
                item.itemPrio = getMaxPriorityForGroup(item.groupId) + 1
                item.groupPrio = getNextPriority(item.groupId)
                queue.add(item)
            }
        }
    }
    /**
     * Used for the database restore, where groupPrio and itemPrio come from the stored row;
     * duplicates and items without a groupId are dropped.
     */
    private fun addAlreadyPrioritisedItem(item: LoadableItem) {
        synchronized(lock) {
            // Check if item already exists
            val existingItem = item.groupId?.let { findItem(it, item.itemId) }
            if (existingItem != null) {
                // Item already in queue -- skip duplicates
            } else if (item.groupId != null) {
                queue.add(item)
            }
        }
    }

    /**
     * Example: queued groups at 1 and 2 plus this group at 3 become 1, 2 and 0, so this group is
     * picked next. The smallest value includes this group itself, so a lone group at 1 becomes 0.
     */
    private fun setHighestPriorityForGroup(groupId: String) {
        logDebug { "setHighestPriorityForGroup: Issue: ${groupId}" }
        synchronized(lock) {
            val newPriority = getMaxPriority()
            getItemsByGroupId(groupId).forEach {
                it.groupPrio = newPriority - 1
            }
        }
    }

    /**
     * When the current item's itemId matches, running is cleared, so the loop stops after the
     * in-flight download, because processNextItem only recurses while running is true.
     */
    private fun setPauseForGroup(groupId: String) {
        logDebug { "setPauseForGroup: ${groupId}" }
        synchronized(lock) {
            getItemsByGroupId(groupId).forEach {
                if (currentItem?.itemId == it.itemId) {
                    currentItem = null
                    running = false
                }
                it.isPaused = true
            }
        }
    }

    // Updates db, queue and progress state after an item was downloaded
    private suspend fun onItemDownloaded(item: ProcessedItem) {
        val loadableItem = item.loadableItem
        logVerbose { "${loadableItem.describe()}: onItemDownloaded" }
        // Items without a groupId are not tracked, so nothing is updated for them.
        val groupId = loadableItem.groupId ?: return

        // Mark the item as downloaded in the db
        val contentLoaderDao = contentRepository.databaseHelper
        contentLoaderDao.runInBackground {
            // The stored size lets a later restore in addContentGroupToQueue count the item as
            // done.
            contentLoaderDao.markItemDownloaded(groupId, loadableItem.itemId, item.size)
        }

        synchronized(lock) {
            queue.remove(loadableItem)
            logVerbose { "${loadableItem.describe()}:  was removed from queue" }
        }

        // update progressState and itemCounter
        val progressState = progressTracker.progressMap[groupId]
        if (progressState != null) {
            // attemptCount counts finished items and priority holds the group's item total; when
            // they match but the streamed bytes fell short of size, progress is forced to 100%, so
            // 3 of 3 items with 850 of 900 bytes sets downloadedBytes to 900.
            progressState.attemptCount++
            if (progressState.attemptCount == progressState.priority && progressState.size > progressState.downloadedBytes) {
                logVerbose { "${loadableItem.describe()}: setProgress - Issue-Download is finished: bytes=${progressState.downloadedBytes}/${progressState.size}, count=${progressState.attemptCount}/${progressState.priority}" }
                logVerbose { "${loadableItem.describe()}: setProgress to 100.00" }
                progressState.downloadedBytes = progressState.size
                progressTracker.publishProgress()
            } else {
                logVerbose { "${loadableItem.describe()}: overallProgress: bytes=${progressState.downloadedBytes}/${progressState.size}, count=${progressState.attemptCount}/${progressState.priority}" }
            }

            // A group below its byte total stops here; reaching or passing the total counts as
            // finished.
            if (progressState.downloadedBytes < progressState.size) return

            logDebug { "${loadableItem.describe()}: Issue-Download is finished" }
            val issueId = progressState.groupId

            // The Overall split uses issueId as both keys and is removed after logging, so a later
            // download of the same issue starts with fresh measurements.
            Measure.stopSplit(MeasureType.Overall, issueId, issueId)
            val measure = Measure.measurements[issueId]
            if (measure != null) {
                logMeasurements(issueId, measure.splitList)
            }
            Measure.measurements.remove(issueId)

            // isOpenFromBackgroundPush picks which statistics event is sent.
            if (!loadableItem.isOpenFromBackgroundPush) {
                // downloaded from frontend
                eventBus.sendStatistic(IssueStatsWrapper(statsEvent = StatsEvent.IssueDownloadEnds, issueId = groupId))
            } else {
                // downloaded from background
                eventBus.sendStatistic(IssueStatsWrapper(statsEvent = StatsEvent.IssueBackgroundDownloadEnds, issueId = groupId))
            }
            // remove overallProgress when it's done
            progressTracker.progressMap.remove(groupId)
            // save to db that it is downloaded
            contentLoaderDao.runInBackground {
                updateIssueDownloaded(groupId, contentLoaderDao)
            }

            contentLoaderDao.deleteContentGroupById(progressState.groupId)
            EventBus.post(FullyDownloadedEvent(groupId))
            // count downloaded issue for rating dialog
            val modifiedcount = preferences.prefs.getInt("RATINGDIALOG_DOWNLOADED_ISSUES_COUNT", 0) + 1
            preferences.prefs.edit { putInt("RATINGDIALOG_DOWNLOADED_ISSUES_COUNT", modifiedcount) }
        }
    }

    private fun logMeasurements(issueId: String, splitList: Map<Pair<String, MeasureType>, Split>) {

        // Sums end minus start over every split of one type, across all items of the issue.
        fun totalSplitMs(type: MeasureType): Long =
            splitList.filterKeys { it.second == type }
                .values
                .sumOf { it.endSplitInMs - it.startSplitInMs }

        val overall = totalSplitMs(MeasureType.Overall)
        val download = totalSplitMs(MeasureType.Download)
        val zip = totalSplitMs(MeasureType.Zip)
        val parsing = totalSplitMs(MeasureType.Parsing)
        val db = totalSplitMs(MeasureType.Database)
        val overallMs = overall.toDouble()

        // Example: overall 2000 ms and download 500 ms give "25.00"; with overall 0 the double
        // division yields NaN or Infinity in the text.
        val downloadPercent = "%.2f".format(download / overallMs * 100)
        val zipPercent = "%.2f".format(zip / overallMs * 100)
        val parsingPercent = "%.2f".format(parsing / overallMs * 100)
        val dbPercent = "%.2f".format(db / overallMs * 100)

        val logMessage = StringBuilder().apply {
            appendLine()
            appendLine("Measure -> time (in ms) for issue: $issueId ")
            appendLine("--------------------------------------------------------------")
            appendLine("overall    $overall")
            appendLine("download   $download\t\t\t$downloadPercent % of overallTimeInMs")
            appendLine("zip        $zip\t\t\t$zipPercent % of overallTimeInMs")
            appendLine("parsing    $parsing\t\t\t$parsingPercent % of overallTimeInMs")
            appendLine("database   $db\t\t\t$dbPercent % of overallTimeInMs")
            appendLine("--------------------------------------------------------------")
        }
        logDebug { logMessage.toString() }
    }

    // Handles errors of item processing, resetting state and determining if a retry is needed
    private suspend fun handleProcessingItemError(groupId: String?, t: Exception) {
        // Every failure posts DownloadFailedEvent for a known group and clears running, so
        // processing only continues where a branch calls processQueue again.
        logDebug { "handleProcessingItemError" }
        if (groupId != null) {
            EventBus.post(DownloadFailedEvent(groupId))
        }
        running = false
        when (t) {
            is ContentLoaderZipException -> {
                Timber.e(t) { "processItemsAsync: cant unzip: ${t.message}" }
                // An unzip failure pauses only the affected group and goes on with the other
                // pending items.
                t.loadableItem?.groupId?.let { pauseOrResumeItemsForContentGroups(it, true) }
                processQueue()
            }
            is ContentLoaderException -> {
                Timber.e(t) { "processItemsAsync: ContentLoaderResponseException: ${t.message}" }
                // The !! expects the item to be set, as processNextItem does when it wraps HTTP
                // failures.
                val loadableItem = t.loadableItem!!
                if (loadableItem.type == "issue") {
                    val groupId = loadableItem.groupId
                    if (groupId != null) {
                        // The pause runs in its own coroutine, so this handler does not wait for
                        // the database update.
                        CoroutineScope(defaultDispatcher).launch {
                            pauseOrResumeItemsForContentGroups(groupId, true)
                        }
                        currentItem = null
                        // A 404 publishes PageProgress -99f for the group through IssueEventHub.
                        if (t.code == 404) {
                            synchronized(progressTracker) {
                                val newItemHashTable = Hashtable<String, PageProgress>()
                                newItemHashTable[groupId] = PageProgress(-99f, false)
                                IssueEventHub.publish(PageProgressState(newItemHashTable))
                            }
                        }
                        // Cancels the unique work named BackgroundPushWorker when the item came
                        // from a background push.
                        if (loadableItem.isOpenFromBackgroundPush) {
                            WorkManager.getInstance(context).cancelUniqueWork("BackgroundPushWorker")
                        }
                    }
                } else {
                    // For other item types only 410 is handled, by reloading the issue details in
                    // onInvalidUrl; other codes end processing there.
                    if (t.code == 410) {
                        onInvalidUrl(loadableItem)
                    }
                }
            }
            is OkHttpDownloadException -> {
                Timber.e(t) { "processItemsAsync: DownloadFailedException: ${t.message}" }
                // Downloader failures, like any unmatched exception below, go through the single
                // retry in retryAfterException.
                retryAfterException()
            }
            is FileNotFoundException -> {
                Timber.e(t) { "processItemsAsync: FileNotFoundException: ${t.message}" }
                // File and interrupted IO failures only clear currentItem; the queue stays as it
                // is until the next start.
                currentItem = null
            }
            is InterruptedIOException -> {
                Timber.e(t) { "processItemsAsync: InterruptedIOException: ${t.message}" }
                currentItem = null
            }
            else -> {
                Timber.e(t) { "processItemsAsync: Exception: ${t.message}" }
                retryAfterException()
            }
        }
    }

    // Handles expiration or invalidation of download links for specific items
    private suspend fun onInvalidUrl(item: LoadableItem) {
        logWarn { "onInvalidUrl for ${item.describe()}" }
        val groupId = item.groupId ?: return
        // Closes the open issue first, then reloads its details to choose between removing the
        // download and queuing it again with fresh data.
        EventBus.post(CloseIssueEvent(groupId))
        when (
            val response =
                contentRepository.runWithContext {
                    contentRepository.loadIssueDetails(groupId, config)
                }
        ) {
            is SuccessResult -> {
                val result = response.data
                // this means the issueID is invalid and should be remove
                if (!result.isAuthorized) {
                    logWarn { "onInvalidUrl: issueDetails not Authorized, remove download $groupId" }
                    // An unauthorized result removes the group and cancels the background push
                    // work if the item came from it.
                    removeDownloadAndNotify(groupId, item.isOpenFromBackgroundPush)
                    return
                }
                logWarn { "onInvalidUrl: issueDetailsResponseWrapper=$result" }
                // Removing the group marks it stopped; queuing the mapped group as new clears that
                // mark again and moves the group to the front.
                removeItemsFromContentLoader(groupId)
                val contentGroup = contentRepository.mapIssueDetails(result, item.isOpenFromBackgroundPush)
                addContentGroupToQueue(contentGroup, false)
                progressTracker.publishProgress()
                processQueue()
                // When the details name a different issue id, the old id is passed to
                // loadIssuesAsync with timestamp 3.
                if (result.issue.issueId != groupId) loadIssuesAsync(3, listOf(groupId))
            }
            is ErrorResult -> {
                Timber.e(response.error) { "onInvalidUrl error: ${response.error.message}" }
                removeDownloadAndNotify(groupId, item.isOpenFromBackgroundPush)
            }
        }
    }

    // Increases retry counter and attempts to re-process the queue if within limits
    private suspend fun retryAfterException() {
        // One retry is allowed: the first failure processes the queue again, and the next one
        // posts PdfDownloadFailedEvent and resets the counter, so the cycle can start over.
        if (retryCount < 1) {
            retryCount++
            logVerbose { "Retrying after exception... try: $retryCount out of 1" }
            processQueue()
        } else {
            logVerbose { "Retry limit reached. Canceling downloads" }
            EventBus.post(PdfDownloadFailedEvent)
            currentItem = null
            retryCount = 0
        }
    }

    // Removes a group id from the stopped download list
    private fun removeGroupIdFromStoppedList(groupId: String) {
        if (stoppedGroupIds.contains(groupId)) {
            logVerbose { "removeGroupIdFromStoppedDownloadList: $groupId" }
            stoppedGroupIds.remove(groupId)
        }
    }

    // Cancels download tasks for a group and updates local metadata
    private suspend fun removeDownloadAndNotify(groupId: String, fromBackgroundWorker: Boolean) {
        // Clears queue, progress and database state, then hands the id to loadIssuesAsync and, for
        // background push items, cancels BackgroundPushWorker.
        removeItemsFromContentLoader(groupId)
        currentItem = null
        loadIssuesAsync(3, listOf(groupId))
        if (fromBackgroundWorker) {
            WorkManager.getInstance(context).cancelUniqueWork("BackgroundPushWorker")
        }
    }

    // Removes a group's items from the queue and logs the action
    internal suspend fun removeItemsFromContentLoader(groupId: String) {
        logDebug { "removeItemsFromContentLoader: Issue: $groupId" }
        // add the groupId to the stopped delete list, to stop currenty downloaded xml from parsing
        logVerbose { "addGroupIdToStoppedDownloadList: $groupId" }
        // The group is marked stopped before its items leave the queue, so an item already
        // downloading skips parsing.
        stoppedGroupIds.add(groupId)
        // Pausing first clears running if the current item belongs to this group.
        setPauseForGroup(groupId)
        progressTracker.progressMap.remove(groupId)
        synchronized(lock) {
            // remove all items from the given contentGroup
            queue.removeAll { it.groupId == groupId }
        }
        contentRepository.databaseHelper.deleteContentGroupById(groupId)
        progressTracker.publishProgress()
    }
    fun removeIssueAsync(
        issueId: String
    ) {
        // Fire-and-forget removal on defaultDispatcher.
        CoroutineScope(defaultDispatcher).launch {
            removeItemsFromContentLoader(issueId)
        }
    }

    // Resumes a paused group and starts processing
    suspend fun resumeDownloadFromWorker(issueId: String) {
        logDebug { "resumeDownloadFromIssueDownloadWorker (issueId=$issueId)" }
        // Resuming also moves the group to the front before start picks the next item.
        pauseOrResumeItemsForContentGroups(issueId, false)
        start()
    }

    // Loops through items in a group to set their paused status and updates UI
    internal suspend fun pauseOrResumeItemsForContentGroups(groupId: String, pause: Boolean) {
        logDebug { "pauseOrResumeItemsForContentGroups: Issue: $groupId, pause:$pause" }
        if (pause){
            logVerbose { "addGroupIdToStoppedDownloadList: $groupId" }
            // The stop mark keeps a paused group's in-flight item from being parsed.
            stoppedGroupIds.add(groupId)
            // show paused state
            synchronized(progressTracker) {
                progressTracker.progressMap[groupId]?.let {
                    it.paused = true
                    progressTracker.publishProgress()
                }
            }
        } else {
            removeGroupIdFromStoppedList(groupId)
            synchronized(progressTracker) {
                progressTracker.progressMap[groupId]?.let {
                    it.paused = false
                    progressTracker.publishProgress()
                }
            }
        }
        // Update isPaused in db in background
        val contentLoaderDao = contentRepository.databaseHelper
        contentLoaderDao.runInBackground {
            // ContentGroupPauser is invoked with the group, the flag and the dao inside the
            // background block.
            ContentGroupPauser(groupId, pause, contentLoaderDao)()
        }
        if (pause) {
            setPauseForGroup(groupId)
        } else {
            logDebug { "resumeGroupWithPriority: $groupId" }
            val newPriority: Int
            // Example: a smallest queued groupPrio of 1 sets this group's items to 0 and unpauses
            // them, and the first item's new value is stored in the database.
            val getItems = synchronized(lock) {
                newPriority = getMaxPriority()
                getItemsByGroupId(groupId).forEach {
                    it.groupPrio = newPriority - 1
                    it.isPaused = false
                }
                getItemsByGroupId(groupId)
            }
            if (getItems.isNotEmpty()) {
                getItems[0].groupPrio?.let {
                    // Update priority in db in background
                    contentLoaderDao.runInBackground {
                        updateGroupPriority(groupId, it, contentLoaderDao)
                    }
                }
            }
        }
    }

    fun addItemsForIssue(issueId: String, items: ArrayList<String>) {
        // Launches setPriorityCoroutine for the issue and item ids on defaultDispatcher without
        // waiting for it.
        CoroutineScope(defaultDispatcher).launch {
            setPriorityCoroutine(issueId, items)
        }
    }
}
