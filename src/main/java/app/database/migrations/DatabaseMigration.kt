/*
 * Defines one Room migration whose SQL is chosen by migrationCase rather than by the version pair
 * it is built with. Room calls migrate with the open database, and the chosen branch logs the
 * version step and then runs its ALTER, CREATE or DROP statements in order. Any migrationCase
 * outside 0 to 9 takes the last branch, which adds the statsId columns.
 */
package app.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import timber.log.Timber

@SuppressWarnings("CyclomaticComplexMethod")
class DatabaseMigration(startVersion: Int, endVersion: Int, val migrationCase: Int) :
    Migration(startVersion, endVersion) {

    /**
     * Runs while Room moves the database from startVersion to endVersion. A thrown SQLite error,
     * such as adding a column that already exists, aborts the migration, so each case must run at
     * most once against a given schema.
     */
    override fun migrate(db: SupportSQLiteDatabase) {
        when (migrationCase) {
            0 -> {
                Timber.i("Starting room migration from version $startVersion to $endVersion")
                // Added columns carry no NOT NULL or default, so rows already stored read NULL in
                // them afterwards.
                db.execSQL("ALTER TABLE ApplicationSettings ADD COLUMN appShortcut TEXT")
            }

            1 -> {
                Timber.i("Starting room migration from version $startVersion to $endVersion")
                db.execSQL("ALTER TABLE AddOn ADD COLUMN focusPointX REAL")
                db.execSQL("ALTER TABLE AddOn ADD COLUMN focusPointY REAL")
            }

            2 -> {
                Timber.i("Starting room migration from version $startVersion to $endVersion")
                db.execSQL("ALTER TABLE LoadableItem ADD COLUMN width REAL;")
                db.execSQL("ALTER TABLE LoadableItem ADD COLUMN height REAL;")
            }

            3 -> {
                Timber.i("Starting room migration from version $startVersion to $endVersion")
                db.execSQL("ALTER TABLE ApplicationFeatures ADD COLUMN semanticSearch INTEGER;")
                db.execSQL("ALTER TABLE ApplicationSettings ADD COLUMN semanticSearchPeriod INTEGER;")
            }

            4 -> {
                Timber.i("Starting room migration from version $startVersion to $endVersion")
                // Neue Tabelle ClientMessage
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `ClientMessage` (`id` TEXT PRIMARY KEY NOT NULL, " +
                        "`message` TEXT NOT NULL, `startTime` TEXT NOT NULL, `endTime` TEXT NOT NULL, `adminPreview` INTEGER NOT NULL)"
                )
            }

            // IF EXISTS keeps this branch from failing when the table was never created on this
            // device.
            5 -> {
                Timber.i("Starting room migration from version $startVersion to $endVersion")
                // Ersatzlos gelöscht
                db.execSQL("DROP TABLE IF EXISTS PolygonPoint")
            }

            6 -> {
                Timber.i("Starting room migration from version $startVersion to $endVersion")
                // Neue Spalte in Issue
                db.execSQL("ALTER TABLE Issue ADD COLUMN markedForDeletion INTEGER;")
            }

            7 -> {
                Timber.i("Starting room migration from version $startVersion to $endVersion")
                // Neue Spalte in LoadableItem
                db.execSQL("ALTER TABLE LoadableItem ADD COLUMN openFromBackgroundPush INTEGER;")
            }

            8 -> {
                Timber.i("Starting room migration from version $startVersion to $endVersion")
                // IssueLock Tabelle wird ersatzlos gelöscht
                db.execSQL("DROP TABLE IF EXISTS IssueLock")
            }

            9 -> {
                Timber.i("Starting room migration from version $startVersion to $endVersion")
                // Neue Spalte bezugsArt in Issue und in LoadableItem
                db.execSQL("ALTER TABLE Issue ADD COLUMN bezugsArt TEXT;")
                db.execSQL("ALTER TABLE LoadableItem ADD COLUMN bezugsArt TEXT;")
            }

            else -> {
                // Reached for every migrationCase not listed above, for example 10 or -1, so a new
                // case must be added before this branch or it would run the statsId statements.
                Timber.i("Starting room migration from version $startVersion to $endVersion")
                // Neue Spalte statsId in Issue und in LoadableItem
                db.execSQL("ALTER TABLE Issue ADD COLUMN statsId TEXT;")
                db.execSQL("ALTER TABLE LoadableItem ADD COLUMN statsId TEXT;")
            }
        }
    }
}
