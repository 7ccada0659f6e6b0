/*
 * Exercises the app's Room database against a real SQLite file under Robolectric. Each test writes
 * through a DAO and reads the rows back, either through a DAO or through a query. The add-on test
 * works below the DAO: it runs the DAO's upsert statement and the news-item query through Room's
 * performBlocking. The other tests call the DAO methods inside runBlocking. The database is built
 * once per test instance with every migration registered, and close runs after each test.
 */
package at.apa.pdfwlclient.data.local.room

import android.content.Context
import androidx.room.Room
import androidx.room.util.performBlocking
import androidx.test.core.app.ApplicationProvider
import app.article2.AddOn
import app.db.dao.AddOnQuery
import app.model.api.ApplicationSettings
import app.model.api.ClientMessage
import app.model.api.Device
import java.util.Date
import kotlinx.coroutines.runBlocking
import migration.Migrations
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MpsRoomDbDaoTest {

    /**
     * Every migration is registered, so Room can open a file left at an older version.
     * allowMainThreadQueries lets the queries run on the JUnit thread.
     */
    private val db = Room.databaseBuilder(
        ApplicationProvider.getApplicationContext<Context>(), MpsRoomDb::class.java, "db_mps.db"
    ).addMigrations(*Migrations.ALL).allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    /**
     * Builds the single add-on row the test stores for news item news-1. Only the id and the URL
     * vary, and the assertions compare whole AddOn values built here.
     */
    private fun addOn(id: Int, url: String) = AddOn(
        id, "addon-1", "issue-1", "image", "photo", "a.jpg", null, true, url, 1234, "dir", false,
        null, null, "news-1", "owner-1", 0.25f, 0.75f
    )

    @Suppress("UNCHECKED_CAST")
    private fun addOnsOfNewsItem(): List<AddOn> =
        performBlocking(db, true, false, AddOnQuery("news-1", "issue-1", "owner-1", 0)::invoke) as List<AddOn>

    @Test
    fun addOnUpsertedThroughTheAddonDaoIsReadBackByTheNewsItemQuery() {
        // The news item the add-on belongs to (its foreign key).
        db.openHelper.writableDatabase.execSQL(
            "INSERT INTO NewsItem (id, owningIssueId, ownerId, isBookmarked) VALUES (?, ?, ?, 0)",
            arrayOf("news-1", "issue-1", "owner-1")
        )
        val dao = db.addonDao()

        // The upsert runs in a writable transaction with id 0. The id the row actually got is read
        // back from stored, so the expected value matches whatever id was assigned.
        performBlocking(db, false, true) { dao.insertStatement.upsert(it, addOn(0, "https://cdn/a.jpg")) }
        val stored = addOnsOfNewsItem().single()
        assertEquals(addOn(stored.id, "https://cdn/a.jpg"), stored)

        // The same id again updates the row instead of adding one.
        performBlocking(db, false, true) { dao.insertStatement.upsert(it, addOn(stored.id, "https://cdn/b.jpg")) }
        // Comparing the whole list checks two things: the URL changed, and the upsert left exactly
        // one row rather than adding a second.
        assertEquals(listOf(addOn(stored.id, "https://cdn/b.jpg")), addOnsOfNewsItem())
    }

    @Test
    fun clientMessagesDaoStoresUpdatesAndDeletesMessages() = runBlocking {
        val dao = db.clientMessagesDao()
        dao.insertOrUpdateClientMessages(
            listOf(ClientMessage("m1", "Wartung", "2026-01-01", "2026-01-02", false),
                ClientMessage("m2", "Neu", "2026-02-01", "2026-02-02", true))
        )
        // m1 is written again with a new text. The method replaces the row with that id instead of
        // failing on the duplicate key, and m2 keeps its values.
        dao.insertOrUpdateClientMessages(listOf(ClientMessage("m1", "Wartung heute", "2026-01-01", "2026-01-02", false)))
        assertEquals(
            listOf("m1" to "Wartung heute", "m2" to "Neu"),
            dao.loadAll().sortedBy { it.id }.map { it.id to it.message }
        )
        assertEquals(true, dao.loadAll().single { it.id == "m2" }.adminPreview)
        dao.deleteAllClientMessages()
        assertEquals(emptyList<ClientMessage>(), dao.loadAll())
    }

    @Test
    fun deviceAndApplicationSettingsAreStoredAndReadBack() = runBlocking {
        db.deviceDao().insert(Device(id = "dev-1", region = "W", freedaysExpiredTime = Date(1_000L), isAdminDevice = true))
        // Same id, fewer fields: the whole row is replaced rather than merged. isAdminDevice, set
        // only by the first insert, reads back null.
        db.deviceDao().insert(Device(id = "dev-1", region = "NOE", freedaysExpiredTime = Date(2_000L)))
        val device = db.deviceDao().load()!!
        assertEquals(listOf("dev-1", "NOE", null), listOf(device.id, device.region, device.isAdminDevice))
        assertEquals(Date(2_000L), device.freedaysExpiredTime)

        db.applicationSettingsDao().insert(ApplicationSettings().apply { appShortcut = "app"; publicationInterval = 7 })
        val settings = db.applicationSettingsDao().load()!!
        // settingsId is never set here, yet it reads back 1, the id the stored settings row
        // carries.
        assertEquals(listOf<Any?>(1L, "app", 7), listOf(settings.settingsId, settings.appShortcut, settings.publicationInterval))
    }
}
