/*
 * Gathers the Room migration steps into one array, each a SchemaMigration or DatabaseMigration
 * built from a start version, an end version and a third number. The versions chain with no gap:
 * each step's end version is the next step's start. That lets Room reach 42 from any stored
 * version. An upgrade from 5, for example, runs the 37 single steps from 5 to 6 through 41 to 42,
 * in version order.
 */
package migration

import androidx.room.migration.Migration
import app.database.migrations.DatabaseMigration
import app.database.migrations.SchemaMigration

/**
 * The migrations of MpsRoomDb, version 1 to 42, one step each. The steps are the cases of the two
 * migration classes; their order follows what each step reads and writes (a step that copies a
 * table comes after the steps that added the columns it copies, and before those whose columns
 * the copy leaves out).
 */
object Migrations {

    @JvmField
    val ALL: Array<Migration> = arrayOf(
        SchemaMigration(1, 2, 0),       // Region, regionGroupShortcut
        SchemaMigration(2, 3, 1),       // SubIssue.issueName
        SchemaMigration(3, 4, 2),       // ApplicationSettings, emergency status
        SchemaMigration(4, 5, 10),      // AddOn.external
        SchemaMigration(5, 6, 3),       // AddOn with an integer id
        SchemaMigration(6, 7, 4),       // PodcastProgress
        SchemaMigration(7, 8, 5),       // Page.customKey
        SchemaMigration(8, 9, 6),       // ApplicationSettings.aboSettings
        DatabaseMigration(9, 10, 5),    // drop PolygonPoint
        DatabaseMigration(10, 11, 8),   // drop IssueLock
        DatabaseMigration(11, 12, 2),   // LoadableItem width, height
        DatabaseMigration(12, 13, 6),   // Issue.markedForDeletion
        DatabaseMigration(13, 14, 7),   // LoadableItem.openFromBackgroundPush
        DatabaseMigration(14, 15, 9),   // bezugsArt
        DatabaseMigration(15, 16, 10),  // statsId
        SchemaMigration(16, 17, 21),    // Issue width, height
        SchemaMigration(17, 18, 7),     // rebuilds the tables with keys and NOT NULL
        SchemaMigration(18, 19, 8),     // newsItemCount, pageCount
        SchemaMigration(19, 20, 9),     // AboSettings.authRefreshUrl
        SchemaMigration(20, 21, 11),    // NewsItem.textChars
        SchemaMigration(21, 22, 12),    // Device.aboLoggedIn, AboUserInfo
        SchemaMigration(22, 23, 13),    // AddOn.iconType
        SchemaMigration(23, 24, 14),    // nativeIAPEnabled
        SchemaMigration(24, 25, 15),    // app auth settings
        SchemaMigration(25, 26, 16),    // drop AboUserInfo
        SchemaMigration(26, 27, 17),    // indices
        SchemaMigration(27, 28, 18),    // AboSettings.clientAuthMethod
        SchemaMigration(28, 29, 19),    // ApplicationSettings.publicationInterval
        SchemaMigration(29, 30, 20),    // ApplicationSettings without availableSince
        SchemaMigration(30, 31, 22),    // SubIssue.pathOfIssueXml
        SchemaMigration(31, 32, 23),    // showAllLabel
        SchemaMigration(32, 33, 24),    // showAll
        SchemaMigration(33, 34, 25),    // drop RecentSearchQuery
        SchemaMigration(34, 35, 26),    // AddOn with foreign keys
        SchemaMigration(35, 36, 27),    // pdfAdContent
        DatabaseMigration(36, 37, 0),   // ApplicationSettings.appShortcut
        DatabaseMigration(37, 38, 1),   // AddOn focus point
        DatabaseMigration(38, 39, 3),   // semantic search
        DatabaseMigration(39, 40, 4),   // ClientMessage
        SchemaMigration(40, 41, 28),    // article tiles
        SchemaMigration(41, 42, 29),    // logoUrl
    )

}
