/*
 * Runs one of several small operations for each invoke call, chosen by the integer kind and using
 * the two captured values plus the call argument. Most kinds cast first to a DAO and p1 to a Row,
 * then pass second (one entity or a list) to that DAO's insert adapter; kinds 4 and 11 return the
 * inserted id. The other kinds update a typeface cache under its lock, map a cursor row, pass a
 * read to a recorder and an observer, shut down a run controller, query one SubIssue, launch an
 * auth intent or open article tiles. Casts are not checked against kind, so a mismatched capture
 * throws ClassCastException.
 */
package font.typeface

import analytics.ScreenEvent
import android.app.Activity
import androidx.recyclerview.widget.y0_2
import auth.NativeAuthIntents
import cache.TypefaceCache
import content.Article
import app.push.BookmarkItem
import app.push.PodcastProgress
import contenttype.ContentType
import converters.DateConverters
import core.FragmentTransitionHint
import core.ReadObserver
import dao.AddOnDao
import dao.ArticleDao
import dao.BookmarkDao
import dao.ContentGroupDao
import dao.EntryDao
import dao.IssueArchiveDao
import dao.IssueDownloadDao
import dao.IssueFileDao
import dao.IssuePageDao
import dao.ItemDao
import dao.ItemGroupDao
import dao.MarkerDao
import dao.PodcastProgressDao
import dao.PreferenceDao
import dao.RecordDao
import dao.RegionDao
import dao.SavedArticleDao
import dao.SettingEntryDao
import dao.SubIssueDao
import dao.SubscriptionDao
import dao.TagDao
import dao.TopicDao
import db.SqlCursor
import dbutil.StatementUtils
import app.content.ContentGroup
import app.article2.AddOn
import issue.IssueArchive
import issue.IssueDownload
import issue.IssueFile
import issue.IssuePage
import app.article2.SubIssue
import issueopen.IssueOpenAuth
import java.util.concurrent.CancellationException
import json.ArrayDeserializer
import json.JsonConfig
import kotlinx.serialization.json.b_2
import timber.log.Timber
import mapper.JsonRowMapper
import model.Preference
import model.SavedArticle
import model.SettingEntry
import model.Subscription
import activityresult.ActivityResultHandle
import runtime.ReadRecorder
import runtime.RunController
import runtime.RunState
import sqlite.Row
import stats.StatsEventKey

// Shared function object: [kind] selects the operation run on the captured [first] and [second] values.
class RowMapperLambda(private val kind: Int, private val first: Any?, private val second: Any?) : (Any?) -> Any? {

    /**
     * The kind fixed at construction is the only thing that decides how first, second and p1 are
     * read, so one instance always runs the same branch.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            // Both cache calls run inside synchronized on the cache's lock, so no other holder of
            // that lock sees entries part-way through an update; res.cacheable picks which of the
            // two calls on entries runs for the request r.
            0 -> {
                val additionalData = first as TypefaceCache
                val r = second as TypefaceRequest
                val res = p1 as ConfigApplier
                synchronized(additionalData.lock) {
                    if (res.cacheable) {
                        (additionalData.entries as y0_2).k(r, res)
                    } else {
                        (additionalData.entries as y0_2).l(r)
                    }
                }
            }

            // Maps a three-column cursor row: column 0 is a Long id, column 1 is JSON text and
            // column 2 is a Long timestamp. Each column is read as nullable and then forced with
            // !!, so a SQL NULL in any of them throws NullPointerException instead of producing a
            // partial entity.
            1 -> {
                val entity = first as JsonRowMapper
                val cursor = (p1 as SqlCursor).cursor
                val id = (if (cursor.isNull(0)) null else cursor.getLong(0))!!
                val payload = (if (cursor.isNull(1)) null else cursor.getString(1))!!
                // Column 1 is parsed with the shared default JSON config and the array
                // deserializer, and the result is cast to b_2 before it reaches the mapper.
                val array = JsonConfig.DEFAULT.decode(payload, ArrayDeserializer.INSTANCE) as b_2
                val timestamp = (if (cursor.isNull(2)) null else cursor.getLong(2))!!
                return entity.map(id, array, timestamp)
            }

            // Records p1 with the recorder first and then gives the same value to the observer;
            // when no observer was captured, only the recording happens.
            2 -> {
                val parent = first as ReadRecorder
                val item = second as ReadObserver?

                parent.recordRead(p1)

                item?.onRead(p1)
            }

            // Shuts the controller down with the captured throwable as its close cause. When both
            // the captured throwable and p1 are present, p1 is attached to it as suppressed,
            // except that a CancellationException is dropped. If nothing was captured, closeCause
            // becomes null and p1 is ignored.
            3 -> {
                val ui = first as RunController
                val throwable = second as Throwable?
                val full = p1 as Throwable?
                synchronized(ui.stateLock) {
                    if (throwable != null && full != null) {
                        val clean = if (full is CancellationException) null else full
                        clean?.let { throwable.addSuppressed(it) }
                    }

                    // The cause is stored before the state changes, so anything that sees ShutDown
                    // under the lock also sees the cause.
                    ui.closeCause = throwable
                    ui.state.update(null, RunState.ShutDown)
                }
            }

            // Inserts one AddOn through the insert adapter on the Row p1 and returns the id that
            // insertAndReturnId reports; kind 11 does the same for a BookmarkItem.
            4 -> {
                val source = first as AddOnDao
                val file = second as AddOn
                val additionalData = p1 as Row
                return source.insertAdapter.insertAndReturnId(additionalData, file)
            }

            // Kinds 5, 13, 17, 19, 20, 23 and 24 share this shape: second is an untyped List
            // passed whole to insertAll, and its element type is not checked here. Only this kind
            // uses listAdapter; the others use insertAdapter.
            5 -> {
                val source = first as AddOnDao
                val param = second as List<*>
                val additionalData = p1 as Row
                source.listAdapter.insertAll(additionalData, param)
            }

            // Kinds 6 to 10, 12, 14, 15, 18, 21, 22 and 27 each insert a single entity and return
            // nothing of their own, so the call yields Unit.
            6 -> {
                val dao = first as PreferenceDao
                val pref = second as Preference
                val additionalData = p1 as Row
                dao.insertAdapter.insert(additionalData, pref)
            }

            7 -> {
                val dao = first as SavedArticleDao
                val saveArticle = second as SavedArticle
                val additionalData = p1 as Row
                dao.insertAdapter.insert(additionalData, saveArticle)
            }

            8 -> {
                val dao = first as IssueFileDao
                val item = second as IssueFile
                val additionalData = p1 as Row
                dao.insertAdapter.insert(additionalData, item)
            }

            9 -> {
                val dao = first as IssueDownloadDao
                val item = second as IssueDownload
                val additionalData = p1 as Row
                dao.insertAdapter.insert(additionalData, item)
            }

            10 -> {
                val dao = first as IssuePageDao
                val item = second as IssuePage
                val additionalData = p1 as Row
                dao.insertAdapter.insert(additionalData, item)
            }

            11 -> {
                val source = first as BookmarkDao
                val item = second as BookmarkItem
                val additionalData = p1 as Row
                return source.insertAdapter.insertAndReturnId(additionalData, item)
            }

            12 -> {
                val dao = first as ArticleDao
                val article = second as Article
                val additionalData = p1 as Row
                dao.insertAdapter.insert(additionalData, article)
            }

            13 -> {
                val source = first as EntryDao
                val list = second as List<*>
                val additionalData = p1 as Row
                source.insertAdapter.insertAll(additionalData, list)
            }

            14 -> {
                val dao = first as SettingEntryDao
                val item = second as SettingEntry
                val additionalData = p1 as Row
                dao.insertAdapter.insert(additionalData, item)
            }

            15 -> {
                val dao = first as ContentGroupDao
                val item = second as ContentGroup
                val additionalData = p1 as Row
                dao.insertAdapter.insert(additionalData, item)
            }

            // Unlike the insert kinds, second here is the Row and p1 is a FragmentTransitionHint,
            // and both are passed to loadItemsByGroup; kind 25 uses the same argument order for
            // fillRegionGroups.
            16 -> {
                val entity = first as ItemGroupDao
                entity.loadItemsByGroup(
                    second as Row,
                    p1 as FragmentTransitionHint
                )
            }

            17 -> {
                val source = first as RecordDao
                val list = second as List<*>
                val additionalData = p1 as Row
                source.insertAdapter.insertAll(additionalData, list)
            }

            18 -> {
                val dao = first as SubscriptionDao
                val subscription = second as Subscription
                val additionalData = p1 as Row
                dao.insertAdapter.insert(additionalData, subscription)
            }

            19 -> {
                val source = first as ItemDao
                val param = second as List<*>
                val additionalData = p1 as Row
                source.insertAdapter.insertAll(additionalData, param)
            }

            20 -> {
                val source = first as TagDao
                val param = second as List<*>
                val additionalData = p1 as Row
                source.insertAdapter.insertAll(additionalData, param)
            }

            21 -> {
                val dao = first as IssueArchiveDao
                val item = second as IssueArchive
                val additionalData = p1 as Row
                dao.insertAdapter.insert(additionalData, item)
            }

            22 -> {
                val source = first as PodcastProgressDao
                val progress = second as PodcastProgress
                val additionalData = p1 as Row
                source.insertAdapter.insert(additionalData, progress)
            }

            23 -> {
                val dao = first as MarkerDao
                val value = second as List<*>
                val additionalData = p1 as Row
                dao.insertAdapter.insertAll(additionalData, value)
            }

            24 -> {
                val dao = first as TopicDao
                val list = second as List<*>
                val additionalData = p1 as Row
                dao.insertAdapter.insertAll(additionalData, list)
            }

            25 -> {
                val dao = first as RegionDao
                val round = second as Row
                dao.fillRegionGroups(
                    round,
                    p1 as FragmentTransitionHint
                )
            }

            // Ignores first. Returns the first SubIssue whose owningIssueId equals second, or null
            // when no row matches.
            26 -> {
                val id = second as String?
                val additionalData = p1 as Row
                var result: SubIssue? = null
                val statement = additionalData.prepare("SELECT * FROM SubIssue WHERE owningIssueId=? LIMIT 1")
                try {
                    // A null id binds SQL NULL, and owningIssueId=NULL is never true in SQL, so
                    // this case always returns null.
                    if (id == null) {
                        statement.bindNull(1)
                    } else {
                        statement.bindText(1, id)
                    }
                    // Column positions are looked up by name, so the mapping does not depend on
                    // the column order that SELECT * returns.
                    val idIndex = StatementUtils.columnIndex(statement, "id")
                    val owningIssueIdIndex = StatementUtils.columnIndex(statement, "owningIssueId")
                    val directoryIndex = StatementUtils.columnIndex(statement, "directory")
                    val issueNameIndex = StatementUtils.columnIndex(statement, "issueName")
                    val mutationNameIndex = StatementUtils.columnIndex(statement, "mutationName")
                    val mutationShortcutIndex = StatementUtils.columnIndex(statement, "mutationShortcut")
                    val contentTypeIndex = StatementUtils.columnIndex(statement, "contentType")
                    val bytesOfAllZipsIndex = StatementUtils.columnIndex(statement, "bytesOfAllZips")
                    val issueDateIndex = StatementUtils.columnIndex(statement, "issueDate")
                    val thumbnailUrlIndex = StatementUtils.columnIndex(statement, "thumbnailUrl")
                    val pathOfIssueXmlIndex = StatementUtils.columnIndex(statement, "pathOfIssueXml")
                    // Only one step is taken, which matches LIMIT 1. Every column is read as
                    // nullable, and issueDate is read as a nullable Long before it goes to
                    // DateConverters.toLocalDate.
                    if (statement.step()) {
                        result = SubIssue(
                            if (statement.isNull(idIndex)) null else statement.getText(idIndex),
                            if (statement.isNull(owningIssueIdIndex)) null else statement.getText(owningIssueIdIndex),
                            if (statement.isNull(directoryIndex)) null else statement.getText(directoryIndex),
                            if (statement.isNull(issueNameIndex)) null else statement.getText(issueNameIndex),
                            if (statement.isNull(mutationNameIndex)) null else statement.getText(mutationNameIndex),
                            if (statement.isNull(mutationShortcutIndex)) null else statement.getText(mutationShortcutIndex),
                            if (statement.isNull(contentTypeIndex)) null else statement.getText(contentTypeIndex),
                            if (statement.isNull(bytesOfAllZipsIndex)) null else statement.getLong(bytesOfAllZipsIndex),
                            DateConverters.toLocalDate(if (statement.isNull(issueDateIndex)) null else statement.getLong(issueDateIndex)),
                            if (statement.isNull(thumbnailUrlIndex)) null else statement.getText(thumbnailUrlIndex),
                            if (statement.isNull(pathOfIssueXmlIndex)) null else statement.getText(pathOfIssueXmlIndex)
                        )
                    }
                } finally {
                    // Closing in finally releases the statement even when binding, a column lookup
                    // or a read throws.
                    statement.close()
                }
                return result
            }

            27 -> {
                val dao = first as SubIssueDao
                val item = second as SubIssue
                val additionalData = p1 as Row
                dao.insertAdapter.insert(additionalData, item)
            }

            // Builds the native auth intent from the activity and the boolean flag, passes null
            // for every other optional argument plus the fixed 3070, and launches it through the
            // captured handle.
            28 -> {
                val launcher = first as ActivityResultHandle
                val act = second as Activity
                val isDark = p1 as Boolean
                launcher.launch(
                    NativeAuthIntents.nativeAuthIntentWithDefaults(
                        act,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        isDark,
                        3070
                    )
                )
            }

            else -> {
                // Runs for any kind outside 0..28. It always opens article tiles for action; when
                // p1 is true, it first stores ArticleTiles as the content type and sends a
                // ScreenEvent.
                val action = first as String
                val issueOpen = second as IssueOpenAuth
                val additionalData = p1 as Boolean
                Timber.d("IssueOpen -> openWithContentType($action) - open ArticleTiles (via Dialog)")
                // The content-type setting is written before openArticleTiles is called, not after
                // it.
                if (additionalData) {
                    val section = ContentType.ArticleTiles
                    issueOpen.settings.setContentType(section)
                    val analytics = issueOpen.analytics
                    StatsEventKey.AboCodeScreen
                    analytics.sendStatistic(ScreenEvent())
                }
                issueOpen.openArticleTiles(action)
            }
        }
        // Branches that do not return fall through to here, so callers get Unit for every kind
        // except 1, 4, 11 and 26.
        return Unit
    }
}
