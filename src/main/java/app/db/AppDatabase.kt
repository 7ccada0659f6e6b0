/*
 * Opens the app's Room database once and shares it. getAppDatabase keeps the instance on
 * MpsRoomDb. roomDaoProvider collects its DAOs into one RoomDaoProvider, some of them wrapped in
 * query classes over the same database.
 */
package app.db

import android.content.Context
import androidx.room.Room
import app.data2.RoomDaoProvider
import app.db.dao.IssueRepository
import app.db.dao.LoadableItemQuery
import app.db.dao.RegionGroupLoader
import app.db.dao.SubIssueStatements
import app.db.dao.SubIssueStatementsAlt
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import migration.Migrations

/**
 * The app's database (db_mps.db, migrated by Migrations.ALL), built once per process, as
 * CommonHelper.getAppDatabase builds it (CommonHelper is an R8 merge and stays out).
 */
fun getAppDatabase(context: Context): MpsRoomDb {
    // Returns the stored instance without locking once one exists.
    MpsRoomDb.instance?.let { return it }
    synchronized(MpsRoomDb::class.java) {
        // Checked again under the lock, so two threads that both saw null build only one database.
        MpsRoomDb.instance?.let { return it }
        // applicationContext keeps the shared database from holding on to an Activity.
        // Migrations.ALL upgrades an older database file in place.
        val db = Room.databaseBuilder(context.applicationContext, MpsRoomDb::class.java, "db_mps.db")
            .addMigrations(*Migrations.ALL)
            .build()
        // Stored before returning, so later calls take the first check.
        MpsRoomDb.instance = db
        return db
    }
}

/** The data layer's access to the database's DAOs (the app's component holds one). */
fun roomDaoProvider(context: Context): RoomDaoProvider {
    // Every call builds a new provider and new wrapper objects, but all of them share the one
    // database from getAppDatabase.
    val db = getAppDatabase(context)
    return RoomDaoProvider(
        database = db,
        issueDao = IssueRepository(db),
        subIssueDao = SubIssueStatementsAlt(db),
        pageDao = db.pageDao(),
        sectionDao = SubIssueStatements(db),
        addonDao = db.addonDao(),
        blockDao = db.blockDao(),
        newsItemDao = db.newsItemDao(),
        deviceDao = db.deviceDao(),
        regionDao = db.regionDao(),
        regionGroupDao = db.regionGroupDao(),
        regionGroupWithRegionsDao = RegionGroupLoader(db),
        bookmarkDao = db.bookmarkDao(),
        ktxClientUpdateInfoDao = db.ktxClientUpdateInfoDao(),
        clientMessagesDao = db.clientMessagesDao(),
        applicationSettingsDao = db.applicationSettingsDao(),
        aboSettingsDao = db.aboSettingsDao(),
        applicationFeaturesDao = db.applicationFeaturesDao(),
        dashboardWidgetConfigDao = db.dashboardWidgetConfigDao(),
        calvitraRowConfigDao = db.calvitraRowConfigDao(),
        podcastProgressDao = db.podcastProgressDao(),
        cacheObjectDao = db.cacheObjectDao(),
        contentGroupDao = db.contentGroupDao(),
        loadableItemDao = db.loadableItemDao(),
        contentGroupWithLoadableItemsDao = LoadableItemQuery(db),
        articleTilesItemDao = db.articleTilesItemDao(),
        articleTilesGroupDao = db.articleTilesGroupDao(),
    )
}
