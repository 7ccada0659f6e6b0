package at.apa.pdfwlclient.data.local.room

import android.content.Context
import androidx.room.Room
import androidx.room.util.performBlocking
import androidx.test.core.app.ApplicationProvider
import app.article2.AddOn
import app.db.dao.AddOnQuery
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

    private val db = Room.databaseBuilder(
        ApplicationProvider.getApplicationContext<Context>(), MpsRoomDb::class.java, "db_mps.db"
    ).addMigrations(*Migrations.ALL).allowMainThreadQueries().build()

    @After
    fun close() = db.close()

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

        performBlocking(db, false, true) { dao.insertStatement.upsert(it, addOn(0, "https://cdn/a.jpg")) }
        val stored = addOnsOfNewsItem().single()
        assertEquals(addOn(stored.id, "https://cdn/a.jpg"), stored)

        // The same id again updates the row instead of adding one.
        performBlocking(db, false, true) { dao.insertStatement.upsert(it, addOn(stored.id, "https://cdn/b.jpg")) }
        assertEquals(listOf(addOn(stored.id, "https://cdn/b.jpg")), addOnsOfNewsItem())
    }
}
