package app.data2

import android.content.Context
import androidx.room.Room
import app.db.dao.IssueRepository
import app.db.dao.LoadableItemQuery
import app.db.dao.RegionGroupLoader
import app.db.dao.SubIssueStatements
import app.db.dao.SubIssueStatementsAlt
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import migration.Migrations

/**
 * The app's database (db_mps.db, migrated through Migrations.ALL; one instance per process, kept in
 * MpsRoomDb.instance) and the RoomDaoProvider over its DAOs, as the app component builds it. The
 * five DAOs MpsRoomDb has no getter for are made over the same database.
 */
fun roomDaoProvider(context: Context): RoomDaoProvider {
    val db = MpsRoomDb.instance ?: synchronized(MpsRoomDb::class.java) {
        MpsRoomDb.instance ?: Room.databaseBuilder(context.applicationContext, MpsRoomDb::class.java, "db_mps.db")
            .addMigrations(*Migrations.ALL)
            .build()
            .also { MpsRoomDb.instance = it }
    }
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
