/*
 * Bundles many small callbacks into one function type, and each instance runs only the branch
 * picked by the index it was built with. The branches read SQLite tables through a SqlConnection
 * into model objects or id lists, clear tables, register factories in a Module, test single
 * characters, or draw a random number. The argument passed to invoke must have the type that
 * branch casts to; any other type fails the cast with a ClassCastException before any work is
 * done. Every SQL branch prepares one statement, steps through it and closes the statement in a
 * finally block, so the statement is released even when reading a row throws.
 */
package app.data

import android.database.Cursor
import api.ApiClient
import app.push.BookmarkItem
import columns.Columns
import content.ContentLoader
import content.ContentManager
import cursors.RelatedLastNewsItem
import database.Database
import database.DatabaseConfig
import definition.Definition
import app.model.api.AboSettings
import app.model.api.ApplicationFeatures
import app.model.api.ClientMessage
import app.model.api.ClientUpdateInfo
import app.model.api.DashboardWidgetConfig
import factories.DefinitionFunction
import handlers.HandlerFunction
import instance.InstanceFactory
import keys.Keys
import model.Entry
import module.Module
import plugins.PluginConfig
import registry.ScopeRegistry
import sqlite.Cursor2
import sqlite.SqlConnection
import store.LocalStore
import kotlin.random.Random

/**
 * A single-argument function whose behaviour is fixed by queryIndex; the index never changes after
 * construction, so repeated calls on one instance always run the same branch of invoke.
 */
public class DatabaseQueryFunction(public final val queryIndex: Int) : (Any?) -> Any? {

    /**
     * Ignores the database argument and fixes the index at 4, so invoke on such an instance always
     * reaches the branch that throws NotImplementedError.
     */
    public constructor(database: Database) : this(4)

    /**
     * Returns the id of every Issue row whose markedForDeletion column equals 1, in the order the
     * database yields them; an empty table gives an empty list.
     */
    private fun loadIssueIdsMarkedForDeletion(connection: Any?): Any? {
        val cursor: SqlConnection = connection as SqlConnection
        val cursor2: Cursor2 = cursor.prepare("SELECT id FROM Issue WHERE markedForDeletion=1")
        try {
            val arrayList: ArrayList<String?> = ArrayList<String?>()
            // step advances to the next row and returns false once the rows are used up, which
            // ends the loop.
            while (cursor2.step()) {
                // A NULL id is kept as a null entry, so the list size always equals the number of
                // matching rows.
                arrayList.add(if (cursor2.isNull(0)) null else cursor2.getText(0))
            }
            return arrayList
        }
        finally {
            // The return value is computed inside try before this close runs, so the caller gets
            // the full list and the statement is still released.
            cursor2.close()
        }
    }

    /**
     * Returns every Issue id sorted by saveDate from oldest to newest; under SQLite ordering rows
     * with a NULL saveDate come first, and rows with equal dates have no fixed order.
     */
    private fun loadIssueIdsOrderedBySaveDate(connection: Any?): Any? {
        val cursor: SqlConnection = connection as SqlConnection
        val cursor2: Cursor2 = cursor.prepare("SELECT id FROM Issue ORDER BY saveDate ASC")
        try {
            val arrayList: ArrayList<String?> = ArrayList<String?>()
            while (cursor2.step()) {
                arrayList.add(if (cursor2.isNull(0)) null else cursor2.getText(0))
            }
            return arrayList
        }
        finally {
            cursor2.close()
        }
    }

    /**
     * Dispatches on queryIndex; an index outside 0 to 28, negative ones included, falls to the
     * else branch and is treated as a SqlConnection.
     */
    override fun invoke(o: Any?): Any? {
        when (queryIndex) {
            // Changes the passed PluginConfig in place, setting its handler and a limit of 3, and
            // returns Unit.
            0 -> {
                val config: PluginConfig = o as PluginConfig
                config.handler = HandlerFunction(9)
                config.limit = 3
                return Unit
            }

            // Reads column 0 of the current row of the holder's Android cursor as a Long; a NULL
            // value makes the !! throw a NullPointerException rather than return null.
            1 -> {
                val cursorHolder: RelatedLastNewsItem = o as RelatedLastNewsItem
                val cursor: Cursor = cursorHolder.cursor
                return (if (cursor.isNull(0)) null else cursor.getLong(0))!!
            }

            2 -> {
                val module2: Module = o as Module
                // Each registration keys the factory by the class together with the root
                // qualifier, so registering the same class twice in one module reuses that key.
                Module.register(
                    module2,
                    Keys.indexKey(ApiClient::class, ScopeRegistry.rootQualifier),
                    InstanceFactory(
                        Definition(
                            ScopeRegistry.rootQualifier,
                            ApiClient::class,
                            DefinitionFunction(16)
                        )
                    )
                )
                // Registered after ApiClient in the same module; the Definition wraps a
                // DefinitionFunction that builds the DataRepository instance.
                Module.register(
                    module2,
                    Keys.indexKey(DataRepository::class, ScopeRegistry.rootQualifier),
                    InstanceFactory(
                        Definition(
                            ScopeRegistry.rootQualifier,
                            DataRepository::class,
                            DefinitionFunction(17)
                        )
                    )
                )
                return Unit
            }

            3 -> {
                val module3: Module = o as Module
                // Registers three root-scoped factories, for LocalStore, ContentManager and
                // ContentLoader, in that order, then returns Unit.
                Module.register(
                    module3,
                    Keys.indexKey(LocalStore::class, ScopeRegistry.rootQualifier),
                    InstanceFactory(
                        Definition(
                            ScopeRegistry.rootQualifier,
                            LocalStore::class,
                            DefinitionFunction(12)
                        )
                    )
                )
                Module.register(
                    module3,
                    Keys.indexKey(ContentManager::class, ScopeRegistry.rootQualifier),
                    InstanceFactory(
                        Definition(
                            ScopeRegistry.rootQualifier,
                            ContentManager::class,
                            DefinitionFunction(13)
                        )
                    )
                )
                Module.register(
                    module3,
                    Keys.indexKey(ContentLoader::class, ScopeRegistry.rootQualifier),
                    InstanceFactory(
                        Definition(
                            ScopeRegistry.rootQualifier,
                            ContentLoader::class,
                            DefinitionFunction(14)
                        )
                    )
                )
                return Unit
            }

            4 -> {
                // Opening a database through a configuration is not supported here.
                o as DatabaseConfig
                // Any DatabaseConfig argument ends here; an argument of another type fails the
                // cast above first.
                throw NotImplementedError()
            }

            // Advances the given statement by one row and returns whether a row was available.
            5 -> {
                val cursor2: Cursor2 = o as Cursor2
                return cursor2.step()
            }

            // Drains the remaining rows of the statement and collects column 0 as Int; toInt keeps
            // only the low 32 bits, so a stored 4294967297 becomes 1.
            6 -> {
                val cursor3: Cursor2 = o as Cursor2
                return buildList {
                    while (cursor3.step()) {
                        add(cursor3.getLong(0).toInt())
                    }
                }
            }

            7 -> {
                val sequence: Sequence<*> = o as Sequence<*>
                return sequence.iterator()
            }

            // Worked bounds: nextInt returning 0 gives 65536, and its largest result 2147418111
            // gives 2147483647, which is Int.MAX_VALUE, so the sum never overflows.
            8 -> {
                // Random number in the range [65536, 2^31).
                return (Random.nextInt(2147418112) + 65536)
            }

            // Returns true only for a null argument; any object, even an empty one, gives false.
            9 -> {
                return (o == null)
            }

            // True only for a hyphen; branch 11 performs the same test.
            10 -> {
                return ((o as Char) == '-')
            }

            11 -> {
                return ((o as Char) == '-')
            }

            // Accepts the letter T in either case and nothing else.
            12 -> {
                val charValue: Char = (o as Char)
                return (charValue == 'T') || (charValue == 't')
            }

            // True only for a colon; branch 14 performs the same test.
            13 -> {
                return ((o as Char) == ':')
            }

            14 -> {
                return ((o as Char) == ':')
            }

            15 -> {
                val charValue2: Char = (o as Char)
                // The colon directly follows 9 in the character table, so this accepts exactly the
                // ten digits 0 through 9.
                return (('0' <= charValue2) && (charValue2 < ':'))
            }

            // Returns the argument unchanged once it is confirmed to be an Entry; anything else
            // fails the cast.
            16 -> {
                return (o as Entry)
            }

            17 -> {
                // Loads at most one AboSettings row; an empty table makes step return false and
                // the branch returns null.
                val cursor4: Cursor2 = (o as SqlConnection).prepare("SELECT * FROM AboSettings LIMIT 1")
                try {
                    // Column positions are looked up by name once, before stepping, so the
                    // constructor call below does not depend on the table's column order.
                    val indexOfFirst: Int = Columns.columnIndex(cursor4, "aboSettingsId")
                    val indexOfFirst2: Int = Columns.columnIndex(cursor4, "authUrl")
                    val indexOfFirst3: Int = Columns.columnIndex(cursor4, "authRefreshUrl")
                    val indexOfFirst4: Int = Columns.columnIndex(cursor4, "authClientId")
                    val indexOfFirst5: Int = Columns.columnIndex(cursor4, "authClientSecret")
                    val indexOfFirst6: Int = Columns.columnIndex(cursor4, "authType")
                    val indexOfFirst7: Int = Columns.columnIndex(cursor4, "authLoginUrl")
                    val indexOfFirst8: Int = Columns.columnIndex(cursor4, "authLogoutUrl")
                    val indexOfFirst9: Int = Columns.columnIndex(cursor4, "redirectUrl")
                    val indexOfFirst10: Int = Columns.columnIndex(cursor4, "appAuthEnabled")
                    val indexOfFirst11: Int = Columns.columnIndex(cursor4, "grantType")
                    val indexOfFirst12: Int = Columns.columnIndex(cursor4, "scopes")
                    val indexOfFirst13: Int = Columns.columnIndex(cursor4, "oidcConfigUrl")
                    val indexOfFirst14: Int = Columns.columnIndex(cursor4, "clientAuthMethod")
                    // Every field is null when its column is NULL; appAuthEnabled becomes true for
                    // any nonzero stored number, so 2 reads as true and 0 as false.
                    return (
                        if (cursor4.step()) AboSettings(
                            if (cursor4.isNull(indexOfFirst)) null else cursor4.getLong(indexOfFirst),
                            if (cursor4.isNull(indexOfFirst2)) null else cursor4.getText(indexOfFirst2),
                            if (cursor4.isNull(indexOfFirst3)) null else cursor4.getText(indexOfFirst3),
                            if (cursor4.isNull(indexOfFirst4)) null else cursor4.getText(indexOfFirst4),
                            if (cursor4.isNull(indexOfFirst5)) null else cursor4.getText(indexOfFirst5),
                            if (cursor4.isNull(indexOfFirst6)) null else cursor4.getText(indexOfFirst6),
                            if (cursor4.isNull(indexOfFirst7)) null else cursor4.getText(indexOfFirst7),
                            if (cursor4.isNull(indexOfFirst8)) null else cursor4.getText(indexOfFirst8),
                            if (cursor4.isNull(indexOfFirst9)) null else cursor4.getText(indexOfFirst9),
                            if (cursor4.isNull(indexOfFirst10)) null else (cursor4.getLong(indexOfFirst10).toInt() != 0),
                            if (cursor4.isNull(indexOfFirst11)) null else cursor4.getText(indexOfFirst11),
                            if (cursor4.isNull(indexOfFirst12)) null else cursor4.getText(indexOfFirst12),
                            if (cursor4.isNull(indexOfFirst13)) null else cursor4.getText(indexOfFirst13),
                            if (cursor4.isNull(indexOfFirst14)) null else cursor4.getText(indexOfFirst14)
                        ) else null
                    )
                }
                finally {
                    cursor4.close()
                }
            }

            18 -> {
                // Works like the AboSettings branch but fills a default-constructed
                // ApplicationFeatures through property setters instead of constructor arguments.
                val cursor5: Cursor2 = (o as SqlConnection).prepare("SELECT * FROM ApplicationFeatures LIMIT 1")
                try {
                    val indexOfFirst15: Int = Columns.columnIndex(cursor5, "parentId")
                    val indexOfFirst16: Int = Columns.columnIndex(cursor5, "powerSearchEnabled")
                    val indexOfFirst17: Int = Columns.columnIndex(cursor5, "semanticSearch")
                    val indexOfFirst18: Int = Columns.columnIndex(cursor5, "shareLinkEnabled")
                    val indexOfFirst19: Int = Columns.columnIndex(cursor5, "voucherEnabled")
                    val indexOfFirst20: Int = Columns.columnIndex(cursor5, "nativeIAPEnabled")
                    val indexOfFirst21: Int = Columns.columnIndex(cursor5, "nativeAuthViewEnabled")
                    val indexOfFirst22: Int = Columns.columnIndex(cursor5, "pdfAdContent")
                    return (
                        if (cursor5.step()) ApplicationFeatures().apply {
                            // Each flag below follows the same rule: NULL stays null, 0 becomes
                            // false, and any other number becomes true.
                            this.parentId = (if (cursor5.isNull(indexOfFirst15)) null else cursor5.getLong(indexOfFirst15))
                            this.powerSearchEnabled =
                                (
                                    if (cursor5.isNull(indexOfFirst16)) null else (cursor5.getLong(indexOfFirst16).toInt() != 0)
                                    )
                            this.semanticSearch =
                                (
                                    if (cursor5.isNull(indexOfFirst17)) null else (cursor5.getLong(indexOfFirst17).toInt() != 0)
                                    )
                            this.shareLinkEnabled =
                                (
                                    if (cursor5.isNull(indexOfFirst18)) null else (cursor5.getLong(indexOfFirst18).toInt() != 0)
                                    )
                            this.voucherEnabled =
                                (
                                    if (cursor5.isNull(indexOfFirst19)) null else (cursor5.getLong(indexOfFirst19).toInt() != 0)
                                    )
                            this.nativeIAPEnabled =
                                (
                                    if (cursor5.isNull(indexOfFirst20)) null else (cursor5.getLong(indexOfFirst20).toInt() != 0)
                                    )
                            this.nativeAuthViewEnabled =
                                (
                                    if (cursor5.isNull(indexOfFirst21)) null else (cursor5.getLong(indexOfFirst21).toInt() != 0)
                                    )
                            this.pdfAdContent =
                                (
                                    if (cursor5.isNull(indexOfFirst22)) null else (cursor5.getLong(indexOfFirst22).toInt() != 0)
                                    )
                        } else null
                    )
                }
                finally {
                    cursor5.close()
                }
            }

            19 -> {
                // Reads every bookmark row; an empty table returns an empty list, not null.
                val cursor6: Cursor2 = (o as SqlConnection).prepare("SELECT * FROM Bookmark")
                try {
                    val indexOfFirst23: Int = Columns.columnIndex(cursor6, "newsItemId")
                    val indexOfFirst24: Int = Columns.columnIndex(cursor6, "newsItemName")
                    val indexOfFirst25: Int = Columns.columnIndex(cursor6, "newsItemLead")
                    val indexOfFirst26: Int = Columns.columnIndex(cursor6, "issueId")
                    val indexOfFirst27: Int = Columns.columnIndex(cursor6, "issueTitle")
                    val indexOfFirst28: Int = Columns.columnIndex(cursor6, "issueDate")
                    val indexOfFirst29: Int = Columns.columnIndex(cursor6, "serverId")
                    val indexOfFirst30: Int = Columns.columnIndex(cursor6, "pageId")
                    val indexOfFirst31: Int = Columns.columnIndex(cursor6, "pageNumber")
                    val indexOfFirst32: Int = Columns.columnIndex(cursor6, "pageThumbnailUrl")
                    val indexOfFirst33: Int = Columns.columnIndex(cursor6, "chapterTitle")
                    val indexOfFirst34: Int = Columns.columnIndex(cursor6, "addonCount")
                    val indexOfFirst35: Int = Columns.columnIndex(cursor6, "addonLinkCount")
                    val indexOfFirst36: Int = Columns.columnIndex(cursor6, "addonSlideshowCount")
                    val indexOfFirst37: Int = Columns.columnIndex(cursor6, "addonVideoCount")
                    val arrayList: ArrayList<BookmarkItem> = ArrayList()
                    // The eleven text columns map to nullable strings and the four addon counts to
                    // nullable Ints, in the constructor's parameter order.
                    while (cursor6.step()) {
                        arrayList.add(
                            BookmarkItem(
                                if (cursor6.isNull(indexOfFirst23)) null else cursor6.getText(indexOfFirst23),
                                if (cursor6.isNull(indexOfFirst24)) null else cursor6.getText(indexOfFirst24),
                                if (cursor6.isNull(indexOfFirst25)) null else cursor6.getText(indexOfFirst25),
                                if (cursor6.isNull(indexOfFirst26)) null else cursor6.getText(indexOfFirst26),
                                if (cursor6.isNull(indexOfFirst27)) null else cursor6.getText(indexOfFirst27),
                                if (cursor6.isNull(indexOfFirst28)) null else cursor6.getText(indexOfFirst28),
                                if (cursor6.isNull(indexOfFirst29)) null else cursor6.getText(indexOfFirst29),
                                if (cursor6.isNull(indexOfFirst30)) null else cursor6.getText(indexOfFirst30),
                                if (cursor6.isNull(indexOfFirst31)) null else cursor6.getText(indexOfFirst31),
                                if (cursor6.isNull(indexOfFirst32)) null else cursor6.getText(indexOfFirst32),
                                if (cursor6.isNull(indexOfFirst33)) null else cursor6.getText(indexOfFirst33),
                                if (cursor6.isNull(indexOfFirst34)) null else cursor6.getLong(indexOfFirst34).toInt(),
                                if (cursor6.isNull(indexOfFirst35)) null else cursor6.getLong(indexOfFirst35).toInt(),
                                if (cursor6.isNull(indexOfFirst36)) null else cursor6.getLong(indexOfFirst36).toInt(),
                                if (cursor6.isNull(indexOfFirst37)) null else cursor6.getLong(indexOfFirst37).toInt()
                            )
                        )
                    }
                    return arrayList
                }
                finally {
                    cursor6.close()
                }
            }

            20 -> {
                // Removes every bookmark; the single step executes the statement, and the close in
                // finally runs even if that step throws.
                val cursor7: Cursor2 = (o as SqlConnection).prepare("DELETE FROM Bookmark")
                try {
                    cursor7.step()
                }
                finally {
                    cursor7.close()
                }
                return Unit
            }

            21 -> {
                // Builds one ClientMessage per row; id, message, startTime and endTime are read as
                // text, NULL becoming null.
                val cursor8: Cursor2 = (o as SqlConnection).prepare("SELECT * FROM ClientMessage")
                try {
                    val indexOfFirst38: Int = Columns.columnIndex(cursor8, "id")
                    val indexOfFirst39: Int = Columns.columnIndex(cursor8, "message")
                    val indexOfFirst40: Int = Columns.columnIndex(cursor8, "startTime")
                    val indexOfFirst41: Int = Columns.columnIndex(cursor8, "endTime")
                    // Unlike the other columns, adminPreview is read below without a NULL branch
                    // and passed as a plain Boolean, true for any nonzero number.
                    val indexOfFirst42: Int = Columns.columnIndex(cursor8, "adminPreview")
                    val arrayList2: ArrayList<ClientMessage> = ArrayList<ClientMessage>()
                    while (cursor8.step()) {
                        arrayList2.add(
                            ClientMessage(
                                if (cursor8.isNull(indexOfFirst38)) null else cursor8.getText(indexOfFirst38),
                                if (cursor8.isNull(indexOfFirst39)) null else cursor8.getText(indexOfFirst39),
                                if (cursor8.isNull(indexOfFirst40)) null else cursor8.getText(indexOfFirst40),
                                if (cursor8.isNull(indexOfFirst41)) null else cursor8.getText(indexOfFirst41),
                                (cursor8.getLong(indexOfFirst42).toInt() != 0)
                            )
                        )
                    }
                    return arrayList2
                }
                finally {
                    cursor8.close()
                }
            }

            22 -> {
                // Empties the ClientMessage table the same way the Bookmark branch empties
                // Bookmark, and returns Unit.
                val cursor9: Cursor2 = (o as SqlConnection).prepare("DELETE FROM ClientMessage")
                try {
                    cursor9.step()
                }
                finally {
                    cursor9.close()
                }
                return Unit
            }

            23 -> {
                // Returns the first ClientUpdateInfo row as an object, or null when the table has
                // no rows.
                val cursor10: Cursor2 = (o as SqlConnection).prepare("SELECT * FROM ClientUpdateInfo LIMIT 1")
                try {
                    val indexOfFirst43: Int = Columns.columnIndex(cursor10, "updateInfoId")
                    val indexOfFirst44: Int = Columns.columnIndex(cursor10, "infoText")
                    val indexOfFirst45: Int = Columns.columnIndex(cursor10, "updateUrl")
                    val indexOfFirst46: Int = Columns.columnIndex(cursor10, "version")
                    return (
                        if (cursor10.step()) ClientUpdateInfo(
                            if (cursor10.isNull(indexOfFirst43)) null else cursor10.getLong(indexOfFirst43),
                            if (cursor10.isNull(indexOfFirst44)) null else cursor10.getText(indexOfFirst44),
                            if (cursor10.isNull(indexOfFirst45)) null else cursor10.getText(indexOfFirst45),
                            if (cursor10.isNull(indexOfFirst46)) null else cursor10.getText(indexOfFirst46)
                        ) else null
                    )
                }
                finally {
                    cursor10.close()
                }
            }

            24 -> {
                // Collects every DashboardWidgetConfig row; categoryId and pageSize are narrowed
                // to Int and showAll becomes true for any nonzero value.
                val cursor11: Cursor2 = (o as SqlConnection).prepare("SELECT * FROM DashboardWidgetConfig")
                try {
                    val indexOfFirst47: Int = Columns.columnIndex(cursor11, "categoryId")
                    val indexOfFirst48: Int = Columns.columnIndex(cursor11, "key")
                    val indexOfFirst49: Int = Columns.columnIndex(cursor11, "queryMode")
                    val indexOfFirst50: Int = Columns.columnIndex(cursor11, "pageSize")
                    val indexOfFirst51: Int = Columns.columnIndex(cursor11, "title")
                    val indexOfFirst52: Int = Columns.columnIndex(cursor11, "showAllLabel")
                    val indexOfFirst53: Int = Columns.columnIndex(cursor11, "showAll")
                    val arrayList3: ArrayList<DashboardWidgetConfig> = ArrayList<DashboardWidgetConfig>()
                    while (cursor11.step()) {
                        arrayList3.add(
                            DashboardWidgetConfig(
                                if (cursor11.isNull(indexOfFirst47)) null else cursor11.getLong(indexOfFirst47).toInt(),
                                if (cursor11.isNull(indexOfFirst48)) null else cursor11.getText(indexOfFirst48),
                                if (cursor11.isNull(indexOfFirst49)) null else cursor11.getText(indexOfFirst49),
                                if (cursor11.isNull(indexOfFirst50)) null else cursor11.getLong(indexOfFirst50).toInt(),
                                if (cursor11.isNull(indexOfFirst51)) null else cursor11.getText(indexOfFirst51),
                                if (cursor11.isNull(indexOfFirst52)) null else cursor11.getText(indexOfFirst52),
                                if (cursor11.isNull(indexOfFirst53)) null else (cursor11.getLong(indexOfFirst53)
                                    .toInt() != 0)
                            )
                        )
                    }
                    return arrayList3
                }
                finally {
                    cursor11.close()
                }
            }

            25 -> {
                val cursor12: Cursor2 = (o as SqlConnection).prepare("SELECT COUNT(*) FROM Issue")
                try {
                    // COUNT always yields one row, so null is returned only if that row cannot be
                    // read; an empty Issue table gives 0.
                    return if (cursor12.step() && !cursor12.isNull(0)) cursor12.getLong(0) else null
                }
                finally {
                    cursor12.close()
                }
            }

            26 -> {
                // Returns every Issue id with no filter and no ordering, NULL ids kept as null
                // entries.
                val cursor13: Cursor2 = (o as SqlConnection).prepare("SELECT id FROM Issue")
                try {
                    val arrayList4: ArrayList<String?> = ArrayList<String?>()
                    while (cursor13.step()) {
                        arrayList4.add(if (cursor13.isNull(0)) null else cursor13.getText(0))
                    }
                    return arrayList4
                }
                finally {
                    cursor13.close()
                }
            }

            27 -> {
                // Delegates to the helper, which casts the same argument to SqlConnection.
                return loadIssueIdsMarkedForDeletion(o)
            }

            28 -> {
                // Delegates to the helper that sorts the ids by saveDate.
                return loadIssueIdsOrderedBySaveDate(o)
            }

            else -> {
                // Reads categoryId from the first CalvitraRowConfig row as an Int, returning null
                // for an empty table or a NULL value.
                val cursor14: Cursor2 = (o as SqlConnection).prepare("SELECT categoryId FROM CalvitraRowConfig LIMIT 1")
                try {
                    return if (cursor14.step() && !cursor14.isNull(0)) cursor14.getLong(0).toInt() else null
                }
                finally {
                    cursor14.close()
                }
            }
        }
    }
}
