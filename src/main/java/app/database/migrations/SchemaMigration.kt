/*
 * Applies one numbered step of the Room schema upgrades to the app's SQLite database. Each
 * instance carries a step number, and that number alone chooses which block of SQL runs; the start
 * and end versions are only handed to Room and logged. Room calls migrate with the open database,
 * and every branch logs the version pair through Timber before sending its statements through
 * execSQL one at a time. Branches either add nullable columns and new tables, or rebuild a table:
 * create a _New copy, move rows with INSERT … SELECT, drop the old table and rename the copy. Any
 * step value without its own branch falls to the final branch, which adds logoUrl columns.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import timber.log.Timber

class SchemaMigration(startVersion: Int, endVersion: Int, @JvmField val step: Int) :
    Migration(startVersion, endVersion) {
    /**
     * Runs the statements of exactly one branch, in source order. Nothing here catches exceptions,
     * so an SQL error propagates out of migrate to Room. Typical errors are a missing table, a
     * duplicate column, an existing index name or a NOT NULL violation during a copy.
     */
    override fun migrate(db: SupportSQLiteDatabase) {

        // Dispatch uses step, not startVersion. For example, SchemaMigration(1, 2, 5) runs the
        // Page.customKey branch, and the 1 and 2 only appear in the log line. Negative values and
        // values above 28 land in the else branch.
        when (step) {

            // Step 0 makes sure Region exists in its first, all-nullable form and then extends it.
            // With IF NOT EXISTS, an existing Region keeps its rows and columns, while a database
            // without Region gets an empty table.
            0 -> {
                // Debug log of the version pair. Timber emits it only when a tree is planted, and
                // every branch below starts with this same line.
                Timber.d("Starting room migration from version $startVersion to $endVersion")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS Region(`shortCut` TEXT, `name` TEXT, `defaultRegion` INTEGER, `selected` INTEGER, PRIMARY KEY(`shortCut`))"
                )

                // ADD COLUMN without a default leaves regionGroupShortcut NULL in every existing
                // row. SQLite rejects adding a column that is already present, so this statement
                // needs a Region table that lacks it.
                db.execSQL(
                    "ALTER TABLE Region ADD COLUMN regionGroupShortcut TEXT;"
                )
            }
            // Step 1 only adds a nullable issueName column, and existing sub-issues read NULL
            // there until rewritten. There is no CREATE in this branch, so SubIssue must already
            // exist or execSQL throws.
            1 -> {
                Timber.d("Starting room migration from version $startVersion to $endVersion")
                db.execSQL(
                    "ALTER TABLE SubIssue ADD COLUMN issueName TEXT;"
                )
            }
            // Step 2 creates ApplicationSettings with its base columns if it is absent, then adds
            // the three emergencyStatus columns. Each ALTER TABLE ADD COLUMN in SQLite names a
            // single column, which is why there are three separate statements.
            2 -> {
                Timber.d("Starting room migration from version $startVersion to $endVersion")

                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `ApplicationSettings`(`id` INTEGER, " +
                            "`availableSince` INTEGER, " +
                            "`availablePeriod` INTEGER, " +
                            "`deviceLogUrl` TEXT, " +
                            "`deviceLogUsername` TEXT, " +
                            "`deviceLogPassword` TEXT, " +
                            "`powerSearchAvailableSince` INTEGER, " +
                            "`serverVersion` INTEGER, " +
                            "PRIMARY KEY(`id`))"
                )

                // Added columns go at the end of the table. After these three statements the
                // emergencyStatus columns follow serverVersion, and that position only changes
                // when step 7 rebuilds the table.
                db.execSQL(
                    "ALTER TABLE ApplicationSettings ADD COLUMN emergencyStatusUrl TEXT;"
                )

                db.execSQL(
                    "ALTER TABLE ApplicationSettings ADD COLUMN emergencyStatusUsername TEXT;"
                )

                db.execSQL(
                    "ALTER TABLE ApplicationSettings ADD COLUMN emergencyStatusPassword TEXT;"
                )
            }

            // Step 3 rebuilds AddOn so that it gets an integer key, using a temporary table
            // because SQLite cannot change a table's primary key in place.
            3 -> {
                Timber.d("Starting room migration from version $startVersion to $endVersion")

                // AddOnTmp has an AUTOINCREMENT integer id, and the previous id moves into the
                // addonId text column. The two composite foreign keys tie an add-on to a Block row
                // by (id, pageId, owningIssueId) and to a NewsItem row by (id, owningIssueId,
                // ownerId), with NO ACTION on update and delete.
                db.execSQL(
                    "CREATE TABLE `AddOnTmp`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "`addonId` TEXT, " +
                            "`owningIssueId` TEXT, " +
                            "`type` TEXT, " +
                            "`filename` TEXT, " +
                            "`customKey` TEXT, " +
                            "`offline` INTEGER, " +
                            "`url` TEXT, " +
                            "`bytesOfAddon` INTEGER, " +
                            "`doneFile` TEXT, " +
                            "`directory` TEXT, " +
                            "`external` INTEGER, " +
                            "`block_id` TEXT ," +
                            "`block_pageId` TEXT ," +
                            "`block_owningIssueId` TEXT, " +
                            "`newsItem_id` TEXT ," +
                            "`newsItem_owningIssueId` TEXT ," +
                            "`newsItem_ownerId` TEXT, " +
                            "FOREIGN KEY(`block_id`, `block_pageId`, `block_owningIssueId`) REFERENCES Block (`id`, `pageId`, `owningIssueId`) ON UPDATE NO ACTION ON DELETE NO ACTION, " +
                            "FOREIGN KEY(`newsItem_id`, `newsItem_owningIssueId`, `newsItem_ownerId`) REFERENCES NewsItem (`id`, `owningIssueId`, `ownerId`) ON UPDATE NO ACTION ON DELETE NO ACTION);"
                )

                // The old id is selected into addonId, and id is left out of the insert list.
                // SQLite therefore assigns fresh ids in the order the SELECT returns rows. For
                // example, three existing add-ons become ids 1, 2 and 3, and their previous ids
                // are kept as addonId.
                db.execSQL(
                    "INSERT INTO AddOnTmp (addonId, owningIssueId, type, filename, customKey, offline, url, " +
                            "bytesOfAddon, doneFile, directory, external, block_id, block_pageId, block_owningIssueId, newsItem_id," +
                            " newsItem_owningIssueId, newsItem_ownerId) " +
                            "SELECT id, owningIssueId, type, filename, customKey, offline, url, bytesOfAddon, doneFile, directory, " +
                            "external, block_id, block_pageId, block_owningIssueId, newsItem_id, newsItem_owningIssueId, newsItem_ownerId FROM AddOn;"
                )

                // This line is reached only after the copy succeeded, because execSQL throws on
                // failure. Dropping AddOn also removes any indexes defined on it.
                db.execSQL("DROP TABLE AddOn")

                // The rename gives the copy the name every later step and the app's queries use.
                db.execSQL("ALTER TABLE AddOnTmp RENAME TO AddOn;")
            }
            // Step 4 adds podcast progress keyed by guid. The columns are nullable here, and step
            // 7 rebuilds the table with guid and progress declared NOT NULL.
            4 -> {
                Timber.d("Starting room migration from version $startVersion to $endVersion")
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `PodcastProgress` (`guid` TEXT, `progress` INTEGER, PRIMARY KEY(`guid`))"
                )
            }
            // Step 5 adds a nullable customKey to Page. Step 7 carries this column over when it
            // rebuilds Page.
            5 -> {
                Timber.d("Starting room migration from version $startVersion to $endVersion")
                db.execSQL(
                    "ALTER TABLE Page ADD COLUMN customKey TEXT;"
                )
            }
            // Step 6 appends aboSettings as a TEXT column to ApplicationSettings. Existing
            // settings rows hold NULL there.
            6 -> {
                Timber.d("Starting room migration from version $startVersion to $endVersion")
                db.execSQL(
                    "ALTER TABLE ApplicationSettings ADD COLUMN aboSettings TEXT;"
                )
            }
            // Step 7 first creates four configuration tables, then rebuilds each existing table
            // with the same four moves: create the old shape if missing, create a _New table in
            // the target shape, copy rows with any column renames, drop the old table and rename
            // the copy. Creating the old shape first lets a database that never had a given table
            // still pass the copy and the DROP, with zero rows moved.
            7 -> {
                Timber.d("Starting room migration from version $startVersion to $endVersion")

                // `order` and `key` are back-quoted because ORDER and KEY are SQL keywords. Any
                // query that names these columns needs the same quoting. Rows are keyed by
                // categoryId alone, so each category holds at most one row.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `CalvitraRowConfig` (" +
                            "`categoryId` INTEGER, " +
                            "`key` TEXT, " +
                            "`order` INTEGER, " +
                            "`pageSize` INTEGER, " +
                            "`title` TEXT, " +
                            "PRIMARY KEY(`categoryId`))"
                )

                // Same layout as CalvitraRowConfig except queryMode in place of order. It is also
                // keyed by categoryId, one row per category. Steps 23 and 24 add showAllLabel and
                // showAll to both tables together.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `DashboardWidgetConfig` (" +
                            "`categoryId` INTEGER, " +
                            "`key` TEXT, " +
                            "`queryMode` TEXT, " +
                            "`pageSize` INTEGER, " +
                            "`title` TEXT, " +
                            "PRIMARY KEY(`categoryId`))"
                )

                // Update notice data keyed by updateInfoId. version is stored as TEXT, so any
                // ordering of versions by SQL compares strings, not numbers.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `ClientUpdateInfo` (" +
                            "`updateInfoId` INTEGER, " +
                            "`infoText` TEXT, " +
                            "`updateUrl` TEXT, " +
                            "`version` TEXT, " +
                            "PRIMARY KEY(`updateInfoId`))"
                )

                // Feature switches stored as INTEGER columns, keyed by parentId. Steps 14, 15 and
                // 27 later append more switches with ADD COLUMN, so existing rows read NULL for
                // each new switch.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `ApplicationFeatures` (" +
                            "`parentId` INTEGER, " +
                            "`powerSearchEnabled` INTEGER, " +
                            "`shareLinkEnabled` INTEGER, " +
                            "`voucherEnabled` INTEGER, " +
                            "PRIMARY KEY(`parentId`))"
                )

                // Region

                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `Region` (" +
                            "`shortCut` TEXT NOT NULL, " +
                            "`name` TEXT, " +
                            "`defaultRegion` INTEGER NOT NULL, " +
                            "`selected` INTEGER NOT NULL, " +
                            "`regionGroupShortcut` TEXT, " +
                            "PRIMARY KEY(`shortCut`))"
                )

                // Same columns as the guarded Region above, but shortCut, defaultRegion and
                // selected are NOT NULL. A row from the step 0 layout with NULL in any of them
                // makes the INSERT below fail with a constraint error, and the whole migration
                // stops there.
                db.execSQL(
                    "CREATE TABLE `Region_New` (" +
                            "`shortCut` TEXT NOT NULL, " +
                            "`name` TEXT, " +
                            "`defaultRegion` INTEGER NOT NULL, " +
                            "`selected` INTEGER NOT NULL, " +
                            "`regionGroupShortcut` TEXT, " +
                            "PRIMARY KEY(`shortCut`))"
                )

                // Column lists on both sides copy by name, so the old Region's physical column
                // order does not matter, only that all five columns exist. In the step 0 layout
                // that means regionGroupShortcut, added there by ALTER TABLE, must be present.
                db.execSQL(
                    "INSERT INTO Region_New (shortCut, name, defaultRegion, selected, regionGroupShortcut) " +
                            "SELECT shortCut, name, defaultRegion, selected, regionGroupShortcut FROM Region"
                )

                // Drop first and rename second: RENAME fails if a table named Region still exists.
                // After the rename, no Region_New remains for a later step to collide with.
                db.execSQL("DROP TABLE Region")
                db.execSQL("ALTER TABLE Region_New RENAME TO Region")

                // RegionGroup

                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `RegionGroup` (`shortcut` TEXT NOT NULL, `name` TEXT, PRIMARY KEY(`shortcut`))"
                )

                // Target shape of RegionGroup, with shortcut NOT NULL as the primary key.
                db.execSQL(
                    "CREATE TABLE `RegionGroup_New` (`shortcut` TEXT NOT NULL, `name` TEXT, PRIMARY KEY(`shortcut`))"
                )

                // The SELECT names shortCut while the tables declare shortcut. SQLite matches
                // identifiers case-insensitively, so both refer to the same column.
                db.execSQL(
                    "INSERT INTO RegionGroup_New (shortcut, name) " +
                            "SELECT shortCut, name FROM RegionGroup"
                )

                // Same drop-then-rename order as for Region, leaving a single RegionGroup table.
                db.execSQL("DROP TABLE RegionGroup")
                db.execSQL("ALTER TABLE RegionGroup_New RENAME TO RegionGroup")

                // Device

                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `Device` (" +
                            "`id` TEXT NOT NULL, " +
                            "`aboId` TEXT, " +
                            "`isAdminDevice` INTEGER, " +
                            "`isAlwaysAuthorized` INTEGER, " +
                            "`clientVersion` TEXT, " +
                            "`isDeviceLog` INTEGER, " +
                            "`deviceType` TEXT, " +
                            "`locale` TEXT, " +
                            "`pushToken` TEXT, " +
                            "`region` TEXT, " +
                            "`registrationTime` INTEGER, " +
                            "`freedaysExpiredTime` INTEGER, " +
                            "`osVersion` TEXT, " +
                            "`deviceModel` TEXT, " +
                            "PRIMARY KEY(`id`))"
                )

                // Device_New repeats the fourteen columns of the guarded CREATE exactly. The
                // rebuild fixes the column order and constraints rather than renaming anything.
                db.execSQL(
                    "CREATE TABLE `Device_New` (" +
                            "`id` TEXT NOT NULL, " +
                            "`aboId` TEXT, " +
                            "`isAdminDevice` INTEGER, " +
                            "`isAlwaysAuthorized` INTEGER, " +
                            "`clientVersion` TEXT, " +
                            "`isDeviceLog` INTEGER, " +
                            "`deviceType` TEXT, " +
                            "`locale` TEXT, " +
                            "`pushToken` TEXT, " +
                            "`region` TEXT, " +
                            "`registrationTime` INTEGER, " +
                            "`freedaysExpiredTime` INTEGER, " +
                            "`osVersion` TEXT, " +
                            "`deviceModel` TEXT, " +
                            "PRIMARY KEY(`id`))"
                )

                // SELECT * fills Device_New by position, not by name. It therefore needs the old
                // Device to have exactly these fourteen columns in this order. An extra column
                // makes the INSERT fail, and a reordered one would put values into the wrong
                // columns. Step 12 adds aboLoggedIn only after this copy.
                db.execSQL(
                    "INSERT INTO Device_New " +
                            "SELECT * " +
                            "FROM Device;"
                )

                // Device's old definition goes away with the DROP, and the renamed copy becomes
                // the table step 12 extends.
                db.execSQL("DROP TABLE Device")
                db.execSQL("ALTER TABLE Device_New RENAME TO Device")

                // ApplicationSettings

                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `ApplicationSettings` (" +
                            "`id` INTEGER, " +
                            "`availableSince` INTEGER, " +
                            "`availablePeriod` INTEGER, " +
                            "`deviceLogUrl` TEXT, " +
                            "`deviceLogUsername` TEXT, " +
                            "`deviceLogPassword` TEXT, " +
                            "`emergencyStatusUrl` TEXT, " +
                            "`emergencyStatusUsername` TEXT, " +
                            "`emergencyStatusPassword` TEXT, " +
                            "`powerSearchAvailableSince` INTEGER, " +
                            "`serverVersion` INTEGER, " +
                            "PRIMARY KEY(`id`))"
                )

                // Same eleven columns as the guarded CREATE, with the emergencyStatus columns
                // placed before powerSearchAvailableSince. Columns the old table has beyond these
                // eleven, such as aboSettings from step 6, are not part of the copy and disappear
                // with the DROP.
                db.execSQL(
                    "CREATE TABLE `ApplicationSettings_New` (" +
                            "`id` INTEGER, " +
                            "`availableSince` INTEGER, " +
                            "`availablePeriod` INTEGER, " +
                            "`deviceLogUrl` TEXT, " +
                            "`deviceLogUsername` TEXT, " +
                            "`deviceLogPassword` TEXT, " +
                            "`emergencyStatusUrl` TEXT, " +
                            "`emergencyStatusUsername` TEXT, " +
                            "`emergencyStatusPassword` TEXT, " +
                            "`powerSearchAvailableSince` INTEGER, " +
                            "`serverVersion` INTEGER, " +
                            "PRIMARY KEY(`id`))"
                )

                // Explicit lists on both sides copy by name. The old table may have any column
                // order as long as all eleven source columns exist.
                db.execSQL(
                    "INSERT INTO ApplicationSettings_New " +
                            "(`id`, `availableSince`, `availablePeriod`, `deviceLogUrl`," +
                            " `deviceLogUsername`, `deviceLogPassword`, `emergencyStatusUrl`, `emergencyStatusUsername`, `emergencyStatusPassword`," +
                            " `powerSearchAvailableSince`, `serverVersion`) SELECT `id`, `availableSince`, `availablePeriod`, `deviceLogUrl`," +
                            " `deviceLogUsername`, `deviceLogPassword`, `emergencyStatusUrl`, `emergencyStatusUsername`, `emergencyStatusPassword`," +
                            " `powerSearchAvailableSince`, `serverVersion` FROM ApplicationSettings"
                )

                db.execSQL("DROP TABLE ApplicationSettings")
                // After this rename no ApplicationSettings_New table is left. Step 20 relies on
                // that when it creates ApplicationSettings_New without IF NOT EXISTS.
                db.execSQL("ALTER TABLE ApplicationSettings_New RENAME TO ApplicationSettings")

                // AboSettings

                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `AboSettings` (" +
                            "`aboSettingsId` INTEGER, " +
                            "`authUrl` TEXT, " +
                            "`authClientId` TEXT, " +
                            "`authClientSecret` TEXT, " +
                            "`authType` TEXT, " +
                            "PRIMARY KEY(`aboSettingsId`))"
                )

                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `AboSettings_New` (" +
                            "`aboSettingsId` INTEGER, " +
                            "`authUrl` TEXT, " +
                            "`authClientId` TEXT, " +
                            "`authClientSecret` TEXT, " +
                            "`authType` TEXT, " +
                            "PRIMARY KEY(`aboSettingsId`))"
                )

                // Copy by name of the five columns. Any column the old AboSettings has beyond
                // these is not carried into the new table.
                db.execSQL(
                    "INSERT INTO AboSettings_New " +
                            "(`aboSettingsId`, `authUrl`, `authClientId`, `authClientSecret`, `authType`) " +
                            "SELECT `aboSettingsId`, `authUrl`, `authClientId`, `authClientSecret`, `authType` " +
                            "FROM AboSettings"
                )

                db.execSQL("DROP TABLE AboSettings")
                db.execSQL("ALTER TABLE AboSettings_New RENAME TO AboSettings")

                // RecentSearchQuery

                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `RecentSearchQuery`(`query` TEXT  NOT NULL, PRIMARY KEY(`query`))"
                )

                // The single column query is the primary key, so each search string is stored
                // once. Step 25 later drops this table entirely.
                db.execSQL(
                    "CREATE TABLE `RecentSearchQuery_New`(`query` TEXT NOT NULL, PRIMARY KEY(`query`))"
                )

                // With one column, SELECT * maps trivially by position. A duplicate query cannot
                // occur, because the old table has the same primary key.
                db.execSQL(
                    "INSERT INTO RecentSearchQuery_New " +
                            "SELECT * FROM RecentSearchQuery;"
                )

                db.execSQL("DROP TABLE RecentSearchQuery")
                db.execSQL("ALTER TABLE RecentSearchQuery_New RENAME TO RecentSearchQuery")

                // Issue

                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `Issue` (" +
                            "`id` TEXT NOT NULL, " +
                            "`bytesOfAllZips` INTEGER, " +
                            "`isFullyDownloaded` INTEGER NOT NULL, " +
                            "`isReadable` INTEGER NOT NULL, " +
                            "`saveDate` INTEGER, " +
                            "`markedForDeletion` INTEGER NOT NULL, " +
                            "`bezugsArt` TEXT, " +
                            "`banderoleUrl` TEXT, " +
                            "`statsId` TEXT, " +
                            "`width` REAL, " +
                            "`height` REAL, " +
                            "PRIMARY KEY(`id`))"
                )

                // Target Issue shape. isFullyDownloaded, isReadable and markedForDeletion are NOT
                // NULL, while the size and dimension columns may stay NULL.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `Issue_New` (" +
                            "`id` TEXT NOT NULL, " +
                            "`bytesOfAllZips` INTEGER, " +
                            "`isFullyDownloaded` INTEGER NOT NULL, " +
                            "`isReadable` INTEGER NOT NULL, " +
                            "`saveDate` INTEGER, " +
                            "`markedForDeletion` INTEGER NOT NULL, " +
                            "`bezugsArt` TEXT, " +
                            "`banderoleUrl` TEXT, " +
                            "`statsId` TEXT, " +
                            "`width` REAL, " +
                            "`height` REAL, " +
                            "PRIMARY KEY(`id`))"
                )

                // markedForDeletion is NOT NULL in Issue_New, so IFNULL turns a NULL from the old
                // row into 0. For example, a row with markedForDeletion NULL arrives as 0 instead
                // of aborting the copy. isFullyDownloaded and isReadable are also NOT NULL but
                // have no such guard, so the copy needs them already non-null.
                db.execSQL(
                    "INSERT INTO Issue_New (`id`, `bytesOfAllZips`, `isFullyDownloaded`, `isReadable`, `saveDate`, `markedForDeletion`, " +
                            "`bezugsArt`, `banderoleUrl`, `statsId`, `width`, `height`) SELECT `id`, `bytesOfAllZips`, `isFullyDownloaded`, `isReadable`," +
                            " `saveDate`, IFNULL(`markedForDeletion`, 0), `bezugsArt`, `banderoleUrl`, " +
                            "`statsId`, `width`, `height` " +
                            "   FROM Issue;"
                )

                // Issue is rebuilt first among the content tables. The rebuilds then run parent
                // before child: SubIssue, then Section and Page, then NewsItem and Block, then
                // AddOn. Keep that order when adding a table to this chain.
                db.execSQL(
                    "DROP TABLE Issue"
                )

                db.execSQL(
                    "ALTER TABLE Issue_New RENAME TO Issue"
                )

                // SubIssue

                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `SubIssue` (" +
                            "`id` TEXT NOT NULL, " +
                            "`owningIssueId` TEXT NOT NULL, " +
                            "`directory` TEXT, " +
                            "`issueName` TEXT, " +
                            "`mutationName` TEXT, " +
                            "`mutationShortcut` TEXT, " +
                            "`contentType` TEXT, " +
                            "`bytesOfAllZips` INTEGER, " +
                            "`issueDate` INTEGER, " +
                            "`thumbnailUrl` TEXT, " +
                            "PRIMARY KEY(`id`, `owningIssueId`), " +
                            "FOREIGN KEY(`owningIssueId`) REFERENCES `Issue`(`id`) " +
                            "ON UPDATE NO ACTION ON DELETE CASCADE )"
                )

                // Sub-issues are keyed by (id, owningIssueId), so the same id may recur under
                // different issues. With SQLite foreign-key enforcement on, deleting an Issue
                // cascades to its sub-issues.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `SubIssue_New` (" +
                            "`id` TEXT NOT NULL, " +
                            "`owningIssueId` TEXT NOT NULL, " +
                            "`directory` TEXT, " +
                            "`issueName` TEXT, " +
                            "`mutationName` TEXT, " +
                            "`mutationShortcut` TEXT, " +
                            "`contentType` TEXT, " +
                            "`bytesOfAllZips` INTEGER, " +
                            "`issueDate` INTEGER, " +
                            "`thumbnailUrl` TEXT, " +
                            "PRIMARY KEY(`id`, `owningIssueId`), " +
                            "FOREIGN KEY(`owningIssueId`) REFERENCES `Issue`(`id`) " +
                            "ON UPDATE NO ACTION ON DELETE CASCADE )"
                )

                // Plain copy by name with no renames. owningIssueId is NOT NULL, so every old row
                // needs an owning issue.
                db.execSQL(
                    "INSERT INTO SubIssue_New (`id`, `owningIssueId`, `directory`, `issueName`, `mutationName`," +
                            " `mutationShortcut`, `contentType`, `bytesOfAllZips`, `issueDate`, `thumbnailUrl`) " +
                            "SELECT `id`, `owningIssueId`, `directory`, `issueName`, `mutationName`, `mutationShortcut`," +
                            " `contentType`, `bytesOfAllZips`, `issueDate`, `thumbnailUrl` FROM SubIssue;"
                )

                db.execSQL(
                    "DROP TABLE SubIssue"
                )

                db.execSQL(
                    "ALTER TABLE SubIssue_New RENAME TO SubIssue"
                )

                // Section

                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `Section` (" +
                            "`id` TEXT NOT NULL, " +
                            "`owningIssueId` TEXT NOT NULL, " +
                            "`title` TEXT, " +
                            "`sectionXml` TEXT, " +
                            "`urlOfSectionZip` TEXT, " +
                            "`bytesOfSectionZip` INTEGER NOT NULL, " +
                            "`directory` TEXT, " +
                            "`isComplete` INTEGER, " +
                            "`subIssueId` TEXT NOT NULL, " +
                            "PRIMARY KEY(`id`, `owningIssueId`), " +
                            "FOREIGN KEY(`subIssueId`, `owningIssueId`) REFERENCES `SubIssue`(`id`, `owningIssueId`) " +
                            "ON UPDATE NO ACTION ON DELETE CASCADE )"
                )

                // Sections belong to a sub-issue through (subIssueId, owningIssueId). Both are NOT
                // NULL, and deleting the sub-issue cascades to its sections when enforcement is
                // on.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `Section_New` (" +
                            "`id` TEXT NOT NULL, " +
                            "`owningIssueId` TEXT NOT NULL, " +
                            "`title` TEXT, " +
                            "`sectionXml` TEXT, " +
                            "`urlOfSectionZip` TEXT, " +
                            "`bytesOfSectionZip` INTEGER NOT NULL, " +
                            "`directory` TEXT, " +
                            "`isComplete` INTEGER, " +
                            "`subIssueId` TEXT NOT NULL, " +
                            "PRIMARY KEY(`id`, `owningIssueId`), " +
                            "FOREIGN KEY(`subIssueId`, `owningIssueId`) REFERENCES `SubIssue`(`id`, `owningIssueId`) " +
                            "ON UPDATE NO ACTION ON DELETE CASCADE )"
                )

                // The old column subIssue_id feeds the new subIssueId; this mapping is the only
                // place the rename happens. subIssueId is NOT NULL, so a section row with NULL in
                // subIssue_id stops the copy. bytesOfSectionZip is NOT NULL as well.
                db.execSQL(
                    "INSERT INTO Section_New (`id`, `owningIssueId`, `title`, `sectionXml`, `urlOfSectionZip`, " +
                            "`bytesOfSectionZip`, `directory`, `isComplete`, `subIssueId`) " +
                            "SELECT `id`, `owningIssueId`, `title`, `sectionXml`, `urlOfSectionZip`, " +
                            "`bytesOfSectionZip`, `directory`, `isComplete`, `subIssue_id` FROM Section;"
                )

                db.execSQL(
                    "DROP TABLE Section"
                )

                db.execSQL(
                    "ALTER TABLE Section_New RENAME TO Section"
                )

                // Page

                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `Page` (" +
                            "`id` TEXT NOT NULL, " +
                            "`owningIssueId` TEXT NOT NULL, " +
                            "`number` TEXT, " +
                            "`chapter` TEXT, " +
                            "`pageXml` TEXT, " +
                            "`isAdPage` INTEGER, " +
                            "`isDoublePage` INTEGER, " +
                            "`urlOfPageZip` TEXT, " +
                            "`bytesOfPageZip` INTEGER NOT NULL, " +
                            "`thumbnail` TEXT, " +
                            "`width` REAL, " +
                            "`height` REAL, " +
                            "`pdf` TEXT, " +
                            "`popover` TEXT, " +
                            "`directory` TEXT, " +
                            "`isComplete` INTEGER NOT NULL, " +
                            "`customKey` TEXT, " +
                            "`subIssueId` TEXT NOT NULL, " +
                            "PRIMARY KEY(`id`, `owningIssueId`), " +
                            "FOREIGN KEY(`subIssueId`, `owningIssueId`) REFERENCES `SubIssue`(`id`, `owningIssueId`) " +
                            "ON UPDATE NO ACTION ON DELETE CASCADE )"
                )

                // Target Page shape. It keeps customKey from step 5 and declares bytesOfPageZip,
                // isComplete and subIssueId NOT NULL.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `Page_New` (" +
                            "`id` TEXT NOT NULL, " +
                            "`owningIssueId` TEXT NOT NULL, " +
                            "`number` TEXT, " +
                            "`chapter` TEXT, " +
                            "`pageXml` TEXT, " +
                            "`isAdPage` INTEGER, " +
                            "`isDoublePage` INTEGER, " +
                            "`urlOfPageZip` TEXT, " +
                            "`bytesOfPageZip` INTEGER NOT NULL, " +
                            "`thumbnail` TEXT, " +
                            "`width` REAL, " +
                            "`height` REAL, " +
                            "`pdf` TEXT, " +
                            "`popover` TEXT, " +
                            "`directory` TEXT, " +
                            "`isComplete` INTEGER NOT NULL, " +
                            "`customKey` TEXT, " +
                            "`subIssueId` TEXT NOT NULL, " +
                            "PRIMARY KEY(`id`, `owningIssueId`), " +
                            "FOREIGN KEY(`subIssueId`, `owningIssueId`) REFERENCES `SubIssue`(`id`, `owningIssueId`) " +
                            "ON UPDATE NO ACTION ON DELETE CASCADE )"
                )

                // As with Section, subIssue_id becomes subIssueId through its position in the two
                // lists. The other seventeen columns keep their names.
                db.execSQL(
                    "INSERT INTO Page_New (`id`, `owningIssueId`, `number`, `chapter`, `pageXml`, " +
                            "`isAdPage`, `isDoublePage`, `urlOfPageZip`, `bytesOfPageZip`, `thumbnail`, " +
                            "`width`, `height`, `pdf`, `popover`, `directory`, `isComplete`, `customKey`, `subIssueId`) " +
                            "SELECT `id`, `owningIssueId`, `number`, `chapter`, `pageXml`, " +
                            "`isAdPage`, `isDoublePage`, `urlOfPageZip`, `bytesOfPageZip`, `thumbnail`, " +
                            "`width`, `height`, `pdf`, `popover`, `directory`, `isComplete`, " +
                            "`customKey`, `subIssue_id` FROM Page;"
                )

                db.execSQL(
                    "DROP TABLE Page"
                )

                db.execSQL(
                    "ALTER TABLE Page_New RENAME TO Page"
                )

                // NewsItem

                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `NewsItem` (" +
                            "`id` TEXT NOT NULL, " +
                            "`owningIssueId` TEXT NOT NULL, " +
                            "`ownerId` TEXT NOT NULL, " +
                            "`toolbartag` TEXT, " +
                            "`customKey` TEXT, " +
                            "`html` TEXT, " +
                            "`mail` TEXT, " +
                            "`text` TEXT, " +
                            "`title` TEXT, " +
                            "`sharinglink` TEXT, " +
                            "`pageNumber` TEXT, " +
                            "`lead` TEXT, " +
                            "`level` INTEGER, " +
                            "`directory` TEXT, " +
                            "`isBookmarked` INTEGER NOT NULL, " +
                            "`sectionId` TEXT, " +
                            "`pageId` TEXT, " +
                            "`isParsedFromSectionXml` INTEGER, " +
                            "PRIMARY KEY(`id`, `owningIssueId`, `ownerId`), " +
                            "FOREIGN KEY(`pageId`, `owningIssueId`) REFERENCES `Page`(`id`, `owningIssueId`) " +
                            "ON UPDATE NO ACTION ON DELETE CASCADE , " +
                            "FOREIGN KEY(`sectionId`, `owningIssueId`) REFERENCES `Section`(`id`, `owningIssueId`) " +
                            "ON UPDATE NO ACTION ON DELETE CASCADE )"
                )

                // News items are keyed by (id, owningIssueId, ownerId). Two composite foreign keys
                // share owningIssueId: one links to a Page through pageId and one to a Section
                // through sectionId. A NULL pageId or sectionId leaves that link unchecked, as
                // SQLite skips foreign keys with a NULL column.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `NewsItem_New` (" +
                            "`id` TEXT NOT NULL, " +
                            "`owningIssueId` TEXT NOT NULL, " +
                            "`ownerId` TEXT NOT NULL, " +
                            "`toolbartag` TEXT, " +
                            "`customKey` TEXT, " +
                            "`html` TEXT, " +
                            "`mail` TEXT, " +
                            "`text` TEXT, " +
                            "`title` TEXT, " +
                            "`sharinglink` TEXT, " +
                            "`pageNumber` TEXT, " +
                            "`lead` TEXT, " +
                            "`level` INTEGER, " +
                            "`directory` TEXT, " +
                            "`isBookmarked` INTEGER NOT NULL, " +
                            "`sectionId` TEXT, " +
                            "`pageId` TEXT, " +
                            "`isParsedFromSectionXml` INTEGER, " +
                            "PRIMARY KEY(`id`, `owningIssueId`, `ownerId`), " +
                            "FOREIGN KEY(`pageId`, `owningIssueId`) REFERENCES `Page`(`id`, `owningIssueId`) " +
                            "ON UPDATE NO ACTION ON DELETE CASCADE , " +
                            "FOREIGN KEY(`sectionId`, `owningIssueId`) REFERENCES `Section`(`id`, `owningIssueId`) " +
                            "ON UPDATE NO ACTION ON DELETE CASCADE )"
                )

                // Two renames happen through the column mapping: section_id becomes sectionId, and
                // parsedFromSectionXml becomes isParsedFromSectionXml. isBookmarked is NOT NULL
                // and copied without a default, so old rows need a value there.
                db.execSQL(
                    "INSERT INTO NewsItem_New (`id`, `owningIssueId`, `ownerId`, `toolbartag`, " +
                            "`customKey`, `html`, `mail`, `text`, `title`, `sharinglink`, " +
                            "`pageNumber`, `lead`, `level`, `directory`, `isBookmarked`, " +
                            "`sectionId`, `pageId`, `isParsedFromSectionXml`) " +
                            "SELECT `id`, `owningIssueId`, `ownerId`, `toolbartag`, " +
                            "`customKey`, `html`, `mail`, `text`, `title`, `sharinglink`, " +
                            "`pageNumber`, `lead`, `level`, `directory`, `isBookmarked`, " +
                            "`section_id`, `pageId`, `parsedFromSectionXml` " +
                            "FROM NewsItem"
                )

                db.execSQL(
                    "DROP TABLE NewsItem"
                )

                db.execSQL(
                    "ALTER TABLE NewsItem_New RENAME TO NewsItem"
                )

                // Block

                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `Block` (" +
                            "`id` TEXT NOT NULL, " +
                            "`pageId` TEXT NOT NULL, " +
                            "`owningIssueId` TEXT NOT NULL, " +
                            "`type` TEXT, " +
                            "`coords` TEXT, " +
                            "`isFirstBlock` INTEGER, " +
                            "`assignedNewsItem` TEXT, " +
                            "`polygonSides` INTEGER, " +
                            "`blockHeight` REAL, " +
                            "`blockTopLeftX` REAL, " +
                            "`blockTopLeftY` REAL, " +
                            "`blockBottomRightX` REAL, " +
                            "`blockBottomRightY` REAL, " +
                            "PRIMARY KEY(`id`, `pageId`, `owningIssueId`), " +
                            "FOREIGN KEY(`pageId`, `owningIssueId`) REFERENCES `Page`(`id`, `owningIssueId`) " +
                            "ON UPDATE NO ACTION ON DELETE CASCADE )"
                )

                // Blocks are keyed by (id, pageId, owningIssueId) and cascade from their Page. The
                // geometry columns are REAL and may be NULL.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `Block_New` (" +
                            "`id` TEXT NOT NULL, " +
                            "`pageId` TEXT NOT NULL, " +
                            "`owningIssueId` TEXT NOT NULL, " +
                            "`type` TEXT, " +
                            "`coords` TEXT, " +
                            "`isFirstBlock` INTEGER, " +
                            "`assignedNewsItem` TEXT, " +
                            "`polygonSides` INTEGER, " +
                            "`blockHeight` REAL, " +
                            "`blockTopLeftX` REAL, " +
                            "`blockTopLeftY` REAL, " +
                            "`blockBottomRightX` REAL, " +
                            "`blockBottomRightY` REAL, " +
                            "PRIMARY KEY(`id`, `pageId`, `owningIssueId`), " +
                            "FOREIGN KEY(`pageId`, `owningIssueId`) REFERENCES `Page`(`id`, `owningIssueId`) " +
                            "ON UPDATE NO ACTION ON DELETE CASCADE )"
                )

                // firstBlock becomes isFirstBlock through its position in the two lists. All other
                // Block columns keep their names.
                db.execSQL(
                    "INSERT INTO Block_New (`id`, `pageId`, `owningIssueId`, `type`, `coords`," +
                            " `isFirstBlock`, `assignedNewsItem`, `polygonSides`, `blockHeight`," +
                            " `blockTopLeftX`, `blockTopLeftY`, `blockBottomRightX`, `blockBottomRightY`) " +
                            "SELECT `id`, `pageId`, `owningIssueId`, `type`, `coords`, `firstBlock`," +
                            " `assignedNewsItem`, `polygonSides`, `blockHeight`, `blockTopLeftX`," +
                            " `blockTopLeftY`, `blockBottomRightX`, `blockBottomRightY` FROM Block"
                )

                db.execSQL(
                    "DROP TABLE Block"
                )

                db.execSQL(
                    "ALTER TABLE Block_New RENAME TO Block"
                )

                // AddOn

                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `AddOn` (" +
                            "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "`addonId` TEXT NOT NULL, " +
                            "`owningIssueId` TEXT NOT NULL, " +
                            "`type` TEXT, " +
                            "`filename` TEXT, " +
                            "`customKey` TEXT, " +
                            "`isOffline` INTEGER, " +
                            "`url` TEXT, " +
                            "`bytesOfAddon` INTEGER, " +
                            "`doneFile` TEXT, " +
                            "`directory` TEXT, " +
                            "`isExternal` INTEGER, " +
                            "`blockId` TEXT, " +
                            "`blockPageId` TEXT, " +
                            "`newsItemId` TEXT, " +
                            "`newItemOwnerId` TEXT, " +
                            "FOREIGN KEY(`newsItemId`, `owningIssueId`, `newItemOwnerId`) REFERENCES `NewsItem`(`id`, `owningIssueId`, `ownerId`) " +
                            "ON UPDATE NO ACTION ON DELETE CASCADE , " +
                            "FOREIGN KEY(`blockId`, `blockPageId`, `owningIssueId`) REFERENCES `Block`(`id`, `pageId`, `owningIssueId`) " +
                            "ON UPDATE NO ACTION ON DELETE CASCADE )"
                )

                // AddOn_New drops the separate block_owningIssueId and newsItem_owningIssueId.
                // Both foreign keys now use the row's own owningIssueId, which is NOT NULL, as
                // does addonId.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `AddOn_New` (" +
                            "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "`addonId` TEXT NOT NULL, " +
                            "`owningIssueId` TEXT NOT NULL, " +
                            "`type` TEXT, " +
                            "`filename` TEXT, " +
                            "`customKey` TEXT, " +
                            "`isOffline` INTEGER, " +
                            "`url` TEXT, " +
                            "`bytesOfAddon` INTEGER, " +
                            "`doneFile` TEXT, " +
                            "`directory` TEXT, " +
                            "`isExternal` INTEGER, " +
                            "`blockId` TEXT, " +
                            "`blockPageId` TEXT, " +
                            "`newsItemId` TEXT, " +
                            "`newItemOwnerId` TEXT, " +
                            "FOREIGN KEY(`newsItemId`, `owningIssueId`, `newItemOwnerId`) REFERENCES `NewsItem`(`id`, `owningIssueId`, `ownerId`) " +
                            "ON UPDATE NO ACTION ON DELETE CASCADE , " +
                            "FOREIGN KEY(`blockId`, `blockPageId`, `owningIssueId`) REFERENCES `Block`(`id`, `pageId`, `owningIssueId`) " +
                            "ON UPDATE NO ACTION ON DELETE CASCADE )"
                )

                // Unlike step 3, id is copied explicitly, so existing add-on ids survive. offline,
                // external, block_id, block_pageId, newsItem_id and newsItem_ownerId map to their
                // new names by position. block_owningIssueId and newsItem_owningIssueId are not
                // selected, so their values are not carried over.
                db.execSQL(
                    "INSERT INTO AddOn_New (`id`, `addonId`, `owningIssueId`, `type`, `filename`, `customKey`, " +
                            "`isOffline`, `url`, `bytesOfAddon`, `doneFile`, `directory`, " +
                            "`isExternal`, `blockId`, `blockPageId`, `newsItemId`, `newItemOwnerId`) " +
                            "SELECT `id`, `addonId`, `owningIssueId`, `type`, `filename`, `customKey`, " +
                            "`offline`, `url`, `bytesOfAddon`, `doneFile`, `directory`, " +
                            "`external`, `block_id`, `block_pageId`, `newsItem_id`, `newsItem_ownerId` " +
                            "FROM AddOn"
                )

                db.execSQL(
                    "DROP TABLE AddOn"
                )

                db.execSQL(
                    "ALTER TABLE AddOn_New RENAME TO AddOn"
                )


                // Chapter

                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `Chapter` (" +
                            "`id` TEXT NOT NULL, " +
                            "`owningIssueId` TEXT NOT NULL, " +
                            "`pageId` TEXT, " +
                            "`title` TEXT, " +
                            "PRIMARY KEY(`id`, `owningIssueId`))"
                )

                // Chapters are keyed by (id, owningIssueId). pageId is a plain column with no
                // foreign key.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `Chapter_New` (" +
                            "`id` TEXT NOT NULL, " +
                            "`owningIssueId` TEXT NOT NULL, " +
                            "`pageId` TEXT, " +
                            "`title` TEXT, " +
                            "PRIMARY KEY(`id`, `owningIssueId`))"
                )

                // SELECT * copies by position. It needs Chapter to hold exactly id, owningIssueId,
                // pageId and title in that order.
                db.execSQL(
                    "INSERT INTO Chapter_New " +
                            "SELECT * FROM Chapter;"
                )

                db.execSQL("DROP TABLE Chapter")
                db.execSQL("ALTER TABLE Chapter_New RENAME TO Chapter")

                // Bookmark

                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `Bookmark` (`newsItemId` TEXT NOT NULL, " +
                            "`newsItemName` TEXT, " +
                            "`newsItemLead` TEXT, " +
                            "`issueId` TEXT, " +
                            "`issueTitle` TEXT, " +
                            "`issueDate` TEXT, " +
                            "`serverId` TEXT, " +
                            "`pageId` TEXT, " +
                            "`pageNumber` TEXT, " +
                            "`pageThumbnailUrl` TEXT, " +
                            "`chapterTitle` TEXT, " +
                            "`addonCount` INTEGER, " +
                            "`addonLinkCount` INTEGER, " +
                            "`addonSlideshowCount` INTEGER, " +
                            "`addonVideoCount` INTEGER, " +
                            "PRIMARY KEY(`newsItemId`))"
                )

                // Bookmarks keep a denormalised snapshot of the news item, issue and page, keyed
                // by newsItemId. There is no foreign key, so a bookmark outlives the content it
                // describes.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `Bookmark_New` (`newsItemId` TEXT NOT NULL, " +
                            "`newsItemName` TEXT, " +
                            "`newsItemLead` TEXT, " +
                            "`issueId` TEXT, " +
                            "`issueTitle` TEXT, " +
                            "`issueDate` TEXT, " +
                            "`serverId` TEXT, " +
                            "`pageId` TEXT, " +
                            "`pageNumber` TEXT, " +
                            "`pageThumbnailUrl` TEXT, " +
                            "`chapterTitle` TEXT, " +
                            "`addonCount` INTEGER, " +
                            "`addonLinkCount` INTEGER, " +
                            "`addonSlideshowCount` INTEGER, " +
                            "`addonVideoCount` INTEGER, " +
                            "PRIMARY KEY(`newsItemId`))"
                )

                // Positional copy of all fifteen columns. It needs the old Bookmark to have the
                // same columns in the same order.
                db.execSQL(
                    "INSERT INTO Bookmark_New " +
                            "SELECT * FROM Bookmark;"
                )

                db.execSQL("DROP TABLE Bookmark")
                db.execSQL("ALTER TABLE Bookmark_New RENAME TO Bookmark")

                // CacheObject

                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `CacheObject` (" +
                            "`url` TEXT NOT NULL, " +
                            "`lastModified` INTEGER NOT NULL, " +
                            "`lastHeadRequest` INTEGER NOT NULL, " +
                            "PRIMARY KEY(`url`))"
                )

                // Cache entries are keyed by url, with both timestamps stored as NOT NULL
                // integers.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `CacheObject_New` (" +
                            "`url` TEXT NOT NULL, " +
                            "`lastModified` INTEGER NOT NULL, " +
                            "`lastHeadRequest` INTEGER NOT NULL, " +
                            "PRIMARY KEY(`url`))"
                )

                // Positional copy. A row with a NULL timestamp in the old table makes it fail.
                db.execSQL(
                    "INSERT INTO CacheObject_New " +
                            "SELECT * FROM CacheObject;"
                )

                db.execSQL("DROP TABLE CacheObject")
                db.execSQL("ALTER TABLE CacheObject_New RENAME TO CacheObject")

                // ContentGroup

                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `ContentGroup` (" +
                            "`groupId` TEXT NOT NULL, " +
                            "`totalBytes` INTEGER, " +
                            "`pubDate` TEXT, " +
                            "`mutation` TEXT, " +
                            "PRIMARY KEY(`groupId`))"
                )

                // ContentGroup is rebuilt here, before LoadableItem, whose foreign key names it.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `ContentGroup_New` (" +
                            "`groupId` TEXT NOT NULL, " +
                            "`totalBytes` INTEGER, " +
                            "`pubDate` TEXT, " +
                            "`mutation` TEXT, " +
                            "PRIMARY KEY(`groupId`))"
                )

                // Copy by name of the four group columns, with no renames.
                db.execSQL(
                    "INSERT INTO ContentGroup_New (`groupId`, `totalBytes`, `pubDate`, `mutation`) " +
                            "SELECT `groupId`, `totalBytes`, `pubDate`, `mutation` FROM ContentGroup;"
                )


                db.execSQL(
                    "DROP TABLE ContentGroup"
                )
                db.execSQL(
                    "ALTER TABLE ContentGroup_New RENAME TO ContentGroup"
                )

                // LoadableItem

                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `LoadableItem` (`itemId` TEXT NOT NULL, " +
                            "`url` TEXT, " +
                            "`groupId` TEXT, " +
                            "`paused` INTEGER NOT NULL, " +
                            "`groupPrio` INTEGER, " +
                            "`itemPrio` INTEGER NOT NULL, " +
                            "`type` TEXT, " +
                            "`xmlFilePath` TEXT, " +
                            "`thumbnailUrl` TEXT, " +
                            "`banderoleUrl` TEXT, " +
                            "`contentLength` INTEGER, " +
                            "`width` REAL, " +
                            "`height` REAL, " +
                            "`openFromBackgroundPush` INTEGER NOT NULL, " +
                            "`bezugsArt` TEXT, " +
                            "`statsId` TEXT, " +
                            "PRIMARY KEY(`itemId`), " +
                            "FOREIGN KEY(`groupId`) REFERENCES `ContentGroup`(`groupId`) " +
                            "ON UPDATE NO ACTION ON DELETE CASCADE " +
                            ")"
                )

                // The target shape renames paused to isPaused and openFromBackgroundPush to
                // isOpenFromBackgroundPush, and keeps both NOT NULL. groupId may be NULL, and
                // SQLite does not check the ContentGroup link for such rows.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `LoadableItem_New` (`itemId` TEXT NOT NULL, " +
                            "`url` TEXT, " +
                            "`groupId` TEXT, " +
                            "`isPaused` INTEGER NOT NULL, " +
                            "`groupPrio` INTEGER, " +
                            "`itemPrio` INTEGER NOT NULL, " +
                            "`type` TEXT, " +
                            "`xmlFilePath` TEXT, " +
                            "`thumbnailUrl` TEXT, " +
                            "`banderoleUrl` TEXT, " +
                            "`contentLength` INTEGER, " +
                            "`width` REAL, " +
                            "`height` REAL, " +
                            "`isOpenFromBackgroundPush` INTEGER NOT NULL, " +
                            "`bezugsArt` TEXT, " +
                            "`statsId` TEXT, " +
                            "PRIMARY KEY(`itemId`), " +
                            "FOREIGN KEY(`groupId`) REFERENCES `ContentGroup`(`groupId`) " +
                            "ON UPDATE NO ACTION ON DELETE CASCADE " +
                            ")"
                )

                // The renames happen through column positions: paused feeds isPaused, and
                // openFromBackgroundPush feeds isOpenFromBackgroundPush. itemPrio is NOT NULL as
                // well, so old rows need values in all three.
                db.execSQL(
                    "INSERT INTO LoadableItem_New (`itemId`, `url`, `groupId`, `isPaused`, `groupPrio`, " +
                            "`itemPrio`, `type`, `xmlFilePath`, `thumbnailUrl`, `banderoleUrl`, `contentLength`," +
                            " `width`, `height`, `isOpenFromBackgroundPush`, `bezugsArt`, `statsId`) " +
                            "SELECT `itemId`, `url`, `groupId`, `paused`, `groupPrio`, `itemPrio`, `type`, " +
                            "`xmlFilePath`, `thumbnailUrl`, `banderoleUrl`, `contentLength`, `width`, " +
                            "`height`, `openFromBackgroundPush`, `bezugsArt`, `statsId` " +
                            "FROM LoadableItem;"
                )

                db.execSQL(
                    "DROP TABLE LoadableItem"
                )

                db.execSQL(
                    "ALTER TABLE LoadableItem_New RENAME TO LoadableItem"
                )

                // PodcastProgress

                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `PodcastProgress` (`guid` TEXT NOT NULL, " +
                            "`progress` INTEGER NOT NULL, " +
                            "PRIMARY KEY(`guid`)" +
                            ")"
                )

                // Same as step 4's table but with progress NOT NULL. An old row whose progress is
                // NULL stops the copy below.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `PodcastProgress_New` (`guid` TEXT NOT NULL, " +
                            "`progress` INTEGER NOT NULL, " +
                            "PRIMARY KEY(`guid`)" +
                            ")"
                )

                // Positional copy of guid and progress.
                db.execSQL(
                    "INSERT INTO PodcastProgress_New " +
                            "SELECT * FROM PodcastProgress;"
                )

                db.execSQL(
                    "DROP TABLE PodcastProgress"
                )

                db.execSQL(
                    "ALTER TABLE PodcastProgress_New RENAME TO PodcastProgress"
                )

            }

            // Step 8 adds newsItemCount and pageCount to both Issue and LoadableItem. Existing
            // rows read NULL until the app writes counts.
            8 -> {
                Timber.d("Starting room migration from version $startVersion to $endVersion")

                db.execSQL(
                    "ALTER TABLE Issue ADD COLUMN newsItemCount INTEGER;"
                )

                db.execSQL(
                    "ALTER TABLE Issue ADD COLUMN pageCount INTEGER;"
                )

                // Same two columns on LoadableItem, so both tables can carry the counts.
                db.execSQL(
                    "ALTER TABLE LoadableItem ADD COLUMN newsItemCount INTEGER;"
                )

                db.execSQL(
                    "ALTER TABLE LoadableItem ADD COLUMN pageCount INTEGER;"
                )
            }
            // Step 9 appends authRefreshUrl to the AboSettings table that step 7 rebuilt. Existing
            // rows read NULL.
            9 -> {
                Timber.d("Starting room migration from version $startVersion to $endVersion")
                db.execSQL(
                    "ALTER TABLE AboSettings ADD COLUMN authRefreshUrl TEXT;"
                )
            }
            // Step 10 appends a nullable external column to AddOn, which step 7 left with
            // isExternal.
            10 -> {
                Timber.d("Starting room migration from version $startVersion to $endVersion")
                db.execSQL(
                    "ALTER TABLE AddOn ADD COLUMN external INTEGER;"
                )
            }
            // Step 11 stores textChars per news item. It is nullable, so old items read NULL.
            11 -> {
                Timber.d("Starting room migration from version $startVersion to $endVersion")
                db.execSQL(
                    "ALTER TABLE NewsItem ADD COLUMN textChars INTEGER;"
                )
            }
            // Step 12 adds aboLoggedIn to Device and creates AboUserInfo. Step 16 removes
            // AboUserInfo again.
            12 -> {
                Timber.d("Starting room migration from version $startVersion to $endVersion")

                db.execSQL(
                    "ALTER TABLE Device ADD COLUMN aboLoggedIn INTEGER;"
                )
                // userId is the key and username is NOT NULL. The IF NOT EXISTS guard leaves an
                // existing table and its rows in place.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `AboUserInfo` (`userId` TEXT NOT NULL, `username` TEXT NOT NULL, " +
                    "`displayName` TEXT, PRIMARY KEY(`userId`))")
            }
            // Step 13 adds iconType to AddOn. Step 26 keeps it when it rebuilds AddOn.
            13 -> {
                Timber.d("Starting room migration from version $startVersion to $endVersion")
                db.execSQL(
                    "ALTER TABLE AddOn ADD COLUMN iconType TEXT;"
                )
            }
            // Step 14 adds the nativeIAPEnabled switch to ApplicationFeatures.
            14 -> {
                Timber.d("Starting room migration from version $startVersion to $endVersion")
                db.execSQL(
                    "ALTER TABLE ApplicationFeatures ADD COLUMN nativeIAPEnabled INTEGER;"
                )
            }
            // Step 15 runs eight single-column ALTERs: one on ApplicationFeatures and seven on
            // AboSettings. If any of them throws, the columns added before it in this branch
            // remain.
            15 -> {
                Timber.d("Starting room migration from version $startVersion to $endVersion")
                db.execSQL(
                    "ALTER TABLE ApplicationFeatures ADD COLUMN nativeAuthViewEnabled INTEGER;"
                )
                db.execSQL(
                    "ALTER TABLE AboSettings ADD COLUMN appAuthEnabled INTEGER;"
                )
                db.execSQL(
                    "ALTER TABLE AboSettings ADD COLUMN grantType TEXT;"
                )
                db.execSQL(
                    "ALTER TABLE AboSettings ADD COLUMN scopes TEXT;"
                )
                db.execSQL(
                    "ALTER TABLE AboSettings ADD COLUMN authLoginUrl TEXT;"
                )
                db.execSQL(
                    "ALTER TABLE AboSettings ADD COLUMN authLogoutUrl TEXT;"
                )
                db.execSQL(
                    "ALTER TABLE AboSettings ADD COLUMN redirectUrl TEXT;"
                )
                db.execSQL(
                    "ALTER TABLE AboSettings ADD COLUMN oidcConfigUrl TEXT;"
                )
            }
            // IF EXISTS makes this a no-op when AboUserInfo is absent, for instance on a database
            // that never ran step 12.
            16 -> {
                Timber.d("Starting room migration from version $startVersion to $endVersion")
                db.execSQL(
                    "DROP TABLE IF EXISTS AboUserInfo"
                )
            }
            // Step 17 indexes the child columns of the foreign keys. Without them, a cascading
            // delete from a parent scans the whole child table. There is no IF NOT EXISTS, so each
            // index name must not exist yet, or execSQL throws.
            17 -> {
                Timber.d("Starting room migration from version $startVersion to $endVersion")
                // The names follow the index_Table_columns pattern Room uses for its generated
                // indexes.
                db.execSQL(
                    "CREATE INDEX index_LoadableItem_groupId ON LoadableItem (groupId)"
                )
                db.execSQL(
                    "CREATE INDEX index_SubIssue_owningIssueId ON SubIssue (owningIssueId)"
                )
                // Column order matches the foreign key (subIssueId, owningIssueId), so lookups on
                // subIssueId alone can use the index too.
                db.execSQL(
                    "CREATE INDEX index_Section_subIssueId_owningIssueId ON Section (subIssueId, owningIssueId)"
                )
                db.execSQL(
                    "CREATE INDEX index_Page_subIssueId_owningIssueId ON Page (subIssueId, owningIssueId)"
                )
                db.execSQL(
                    "CREATE INDEX index_Block_pageId_owningIssueId ON Block (pageId, owningIssueId)"
                )
                db.execSQL(
                    "CREATE INDEX index_NewsItem_pageId_owningIssueId ON NewsItem (pageId, owningIssueId)"
                )
                db.execSQL(
                    "CREATE INDEX index_NewsItem_sectionId_owningIssueId ON NewsItem (sectionId, owningIssueId)"
                )
                // AddOn gets two indexes, one per foreign key. Step 26 recreates them after its
                // rebuild.
                db.execSQL(
                    "CREATE INDEX index_AddOn_newsItemId_owningIssueId_newItemOwnerId ON AddOn (newsItemId, owningIssueId, newItemOwnerId)"
                )
                db.execSQL(
                    "CREATE INDEX index_AddOn_blockId_blockPageId_owningIssueId ON AddOn (blockId, blockPageId, owningIssueId)"
                )
            }
            // Step 18 adds clientAuthMethod to AboSettings.
            18 -> {
                Timber.d("Starting room migration from version $startVersion to $endVersion")
                db.execSQL(
                    "ALTER TABLE AboSettings ADD COLUMN clientAuthMethod TEXT;"
                )
            }
            // Step 19 adds publicationInterval, which step 20's copy selects.
            19 -> {
                Timber.d("Starting room migration from version $startVersion to $endVersion")
                db.execSQL(
                    "ALTER TABLE ApplicationSettings ADD COLUMN publicationInterval INTEGER;"
                )
            }
            // Step 20 removes availableSince from ApplicationSettings by rebuilding the table.
            20 -> {
                Timber.d("Starting room migration from version $startVersion to $endVersion")
                // The target keeps eleven columns: the step 7 set without availableSince, plus
                // publicationInterval.
                db.execSQL(
                    "CREATE TABLE `ApplicationSettings_New` (" +
                    "`id` INTEGER, " +
                    "`availablePeriod` INTEGER, " +
                    "`deviceLogUrl` TEXT, " +
                    "`deviceLogUsername` TEXT, " +
                    "`deviceLogPassword` TEXT, " +
                    "`emergencyStatusUrl` TEXT, " +
                    "`emergencyStatusUsername` TEXT, " +
                    "`emergencyStatusPassword` TEXT, " +
                    "`powerSearchAvailableSince` INTEGER, " +
                    "`serverVersion` INTEGER, " +
                    "`publicationInterval` INTEGER, " +
                    "PRIMARY KEY(`id`)" +
                    ")"
                )
                // The copy selects publicationInterval, so step 19 must have run first.
                // availableSince is not selected, so its values are lost. Columns outside this
                // list are not carried over either.
                db.execSQL(
                    "INSERT INTO ApplicationSettings_New " +
                    "(`id`, `availablePeriod`, `deviceLogUrl`, `deviceLogUsername`, `deviceLogPassword`, " +
                    "`emergencyStatusUrl`, `emergencyStatusUsername`, `emergencyStatusPassword`," +
                    " `powerSearchAvailableSince`, `serverVersion`, `publicationInterval`) " +
                    "SELECT `id`, `availablePeriod`, `deviceLogUrl`, `deviceLogUsername`, `deviceLogPassword`," +
                    " `emergencyStatusUrl`, `emergencyStatusUsername`, `emergencyStatusPassword`, " +
                    "`powerSearchAvailableSince`, `serverVersion`, `publicationInterval` FROM ApplicationSettings"
                )
                // Drop then rename, as in step 7. Keywords are case-insensitive, so the lowercase
                // "to" on the next line behaves like TO.
                db.execSQL("DROP TABLE ApplicationSettings")
                db.execSQL("ALTER TABLE ApplicationSettings_New RENAME to ApplicationSettings")
            }
            // Step 21 appends REAL width and height columns to Issue. Existing rows read NULL.
            21 -> {
                Timber.d("Starting room migration from version $startVersion to $endVersion")
                db.execSQL("ALTER TABLE Issue ADD COLUMN width REAL;")
                db.execSQL("ALTER TABLE Issue ADD COLUMN height REAL;")
            }
            // Step 22 adds pathOfIssueXml to SubIssue.
            22 -> {
                Timber.d("Starting room migration from version $startVersion to $endVersion")
                db.execSQL("ALTER TABLE SubIssue ADD COLUMN pathOfIssueXml TEXT;")
            }
            // Step 23 adds showAllLabel to both row-config tables, which step 7 created.
            23 -> {
                Timber.d("Starting room migration from version $startVersion to $endVersion")
                db.execSQL("ALTER TABLE DashboardWidgetConfig ADD COLUMN showAllLabel TEXT;")
                db.execSQL("ALTER TABLE CalvitraRowConfig ADD COLUMN showAllLabel TEXT;")
            }
            // Step 24 adds a showAll integer flag to both row-config tables.
            24 -> {
                Timber.d("Starting room migration from version $startVersion to $endVersion")
                db.execSQL("ALTER TABLE DashboardWidgetConfig ADD COLUMN showAll INTEGER;")
                db.execSQL("ALTER TABLE CalvitraRowConfig ADD COLUMN showAll INTEGER;")
            }
            // There is no IF EXISTS, so this needs RecentSearchQuery to be present. It is created
            // by step 7.
            25 -> {
                Timber.d("Starting room migration from version $startVersion to $endVersion")
                db.execSQL("DROP TABLE RecentSearchQuery")
            }
            // Step 26 rebuilds AddOn without doneFile. It keeps iconType from step 13 and the
            // isExternal/isOffline naming from step 7.
            26 -> {
                Timber.d("Starting room migration from version $startVersion to $endVersion")
                // Same keys and foreign keys as step 7's AddOn, with iconType placed after type.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `AddOn_New` (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`addonId` TEXT NOT NULL, " +
                    "`owningIssueId` TEXT NOT NULL, " +
                    "`type` TEXT, " +
                    "`iconType` TEXT, " +
                    "`filename` TEXT, " +
                    "`customKey` TEXT, " +
                    "`isOffline` INTEGER, " +
                    "`url` TEXT, " +
                    "`bytesOfAddon` INTEGER, " +
                    "`directory` TEXT, " +
                    "`isExternal` INTEGER, " +
                    "`blockId` TEXT, " +
                    "`blockPageId` TEXT, " +
                    "`newsItemId` TEXT, " +
                    "`newItemOwnerId` TEXT, " +
                    "FOREIGN KEY(`newsItemId`, `owningIssueId`, `newItemOwnerId`) REFERENCES `NewsItem`(`id`, `owningIssueId`, `ownerId`) " +
                    "ON UPDATE NO ACTION ON DELETE CASCADE , " +
                    "FOREIGN KEY(`blockId`, `blockPageId`, `owningIssueId`) REFERENCES `Block`(`id`, `pageId`, `owningIssueId`) " +
                    "ON UPDATE NO ACTION ON DELETE CASCADE )"
                )
                // Copy by name of sixteen columns, ids included. doneFile, and the external column
                // from step 10, are not selected and disappear with the DROP.
                db.execSQL(
                    "INSERT INTO AddOn_New " +
                    "(`id`, `addonId`, `owningIssueId`, `type`, `iconType`, `filename`, `customKey`, " +
                    "`isOffline`, `url`, `bytesOfAddon`, `directory`, `isExternal`, `blockId`, `blockPageId`, " +
                    "`newsItemId`, `newItemOwnerId`) " +
                    "SELECT `id`, `addonId`, `owningIssueId`, `type`, `iconType`, `filename`, `customKey`, " +
                    "`isOffline`, `url`, `bytesOfAddon`, `directory`, `isExternal`, `blockId`, `blockPageId`, " +
                    "`newsItemId`, `newItemOwnerId` FROM AddOn"
                )
                // Dropping AddOn also drops the two indexes step 17 created on it. The statements
                // after the rename create them again on the new table, and IF NOT EXISTS keeps
                // them from failing if they already exist.
                db.execSQL("DROP TABLE AddOn")
                db.execSQL("ALTER TABLE AddOn_New RENAME TO AddOn;")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_AddOn_newsItemId_owningIssueId_newItemOwnerId ON AddOn (newsItemId, owningIssueId, newItemOwnerId)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_AddOn_blockId_blockPageId_owningIssueId ON AddOn (blockId, blockPageId, owningIssueId)")
            }
            // Step 27 adds the pdfAdContent switch to ApplicationFeatures.
            27 -> {
                Timber.d("Starting room migration from version $startVersion to $endVersion")
                db.execSQL(
                    "ALTER TABLE ApplicationFeatures ADD COLUMN pdfAdContent INTEGER;"
                )
            }
            // Step 28 adds hasArticleTiles and issueInfo to both LoadableItem and Issue, then
            // creates the two tables for article tiles.
            28 -> {
                Timber.d("Starting room migration from version $startVersion to $endVersion")
                db.execSQL("ALTER TABLE LoadableItem ADD COLUMN hasArticleTiles INTEGER")
                db.execSQL("ALTER TABLE LoadableItem ADD COLUMN issueInfo TEXT")
                db.execSQL("ALTER TABLE Issue ADD COLUMN hasArticleTiles INTEGER")
                db.execSQL("ALTER TABLE Issue ADD COLUMN issueInfo TEXT")

                // Groups are keyed by (name, owningIssueId) and cascade from their SubIssue
                // through (subIssueId, owningIssueId). position is NOT NULL.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `ArticleTilesGroup` (`name` TEXT NOT NULL, " +
                    "`owningIssueId` TEXT NOT NULL, " +
                    "`subIssueId` TEXT NOT NULL, " +
                    "`position` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`name`, `owningIssueId`), " +
                    "FOREIGN KEY(`subIssueId`,`owningIssueId`) REFERENCES `SubIssue`(`id`, `owningIssueId`) " +
                    "ON UPDATE NO ACTION ON DELETE CASCADE )"
                )
                // Each item is keyed by (newsItemId, owningIssueId) and points to its group
                // through (owningIssueId, name). Deleting a group removes its items when
                // foreign-key enforcement is on.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `ArticleTilesItem` (`newsItemId` TEXT NOT NULL, " +
                    "`owningIssueId` TEXT NOT NULL, " +
                    "`name` TEXT NOT NULL, " +
                    "`textChars` INTEGER, " +
                    "`hasTitle` INTEGER, " +
                    "`imageCount` INTEGER, " +
                    "`videoCount` INTEGER, " +
                    "`webLinkCount` INTEGER, " +
                    "`position` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`newsItemId`, `owningIssueId`), " +
                    "FOREIGN KEY(`owningIssueId`, `name`) REFERENCES `ArticleTilesGroup`(`owningIssueId`, `name`) " +
                    "ON UPDATE NO ACTION ON DELETE CASCADE )"
                )
                // Index the foreign-key columns of both new tables so that cascades and lookups by
                // parent do not scan the whole table.
                db.execSQL("CREATE INDEX IF NOT EXISTS index_ArticleTilesGroup_subIssueId_owningIssueId ON ArticleTilesGroup (subIssueId, owningIssueId)")
                db.execSQL("CREATE INDEX IF NOT EXISTS index_ArticleTilesItem_owningIssueId_name ON ArticleTilesItem (owningIssueId, name)")
            }
            else -> {
                // Catch-all branch: an instance built with any step other than 0 to 28, for
                // example 29 or -1, adds logoUrl to LoadableItem and Issue here.
                Timber.d("Starting room migration from version $startVersion to $endVersion")
                db.execSQL("ALTER TABLE LoadableItem ADD COLUMN logoUrl TEXT")
                // Issue gets the same nullable column. Existing rows read NULL until the app
                // writes a logo URL.
                db.execSQL("ALTER TABLE Issue ADD COLUMN logoUrl TEXT")
            }
        }
    }
}
