package at.apa.pdfwlclient.data.local.room

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import migration.Migrations
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MpsRoomDbMigrationTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun open(): MpsRoomDb =
        Room.databaseBuilder(context, MpsRoomDb::class.java, "db_mps.db")
            .addMigrations(*Migrations.ALL)
            .allowMainThreadQueries()
            .build()

    private fun columns(db: SQLiteDatabase, table: String): List<String> =
        db.rawQuery("PRAGMA table_info(`$table`)", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(1) else null }.toList()
        }

    @Test
    fun lastMigrationRunsFromItsStartVersionAndTheSchemaValidates() {
        val last = Migrations.ALL.last()
        // The count pins the length of the migration list, so registering another migration makes
        // this assertion fail.
        assertEquals(41, Migrations.ALL.size)
        assertEquals(MpsRoomDb.VERSION, last.endVersion)

        // A database as it stood at the last migration's start version: the current schema
        // without the columns that migration adds.
        open().apply { openHelper.writableDatabase; close() }
        val file = context.getDatabasePath("db_mps.db")
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READWRITE).use { db ->
            db.execSQL("ALTER TABLE Issue DROP COLUMN logoUrl")
            db.execSQL("ALTER TABLE LoadableItem DROP COLUMN logoUrl")
            // Lowering the stored version to the start version makes Room's next open run the
            // migrations from there.
            db.version = last.startVersion
            assertFalse("logoUrl" in columns(db, "Issue"))
        }

        // Room runs the app's migration and then checks the tables against MpsRoomDb's schema;
        // a mismatch would throw here.
        val room = open()
        // Getting the writable database is what triggers the migration and the validation.
        room.openHelper.writableDatabase.let { db ->
            assertEquals(MpsRoomDb.VERSION, db.version)
        }
        room.close()
        // Read-only raw access after Room is closed: both tables must have gained logoUrl back.
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            assertTrue("logoUrl" in columns(db, "Issue"))
            assertTrue("logoUrl" in columns(db, "LoadableItem"))
        }
    }
}
