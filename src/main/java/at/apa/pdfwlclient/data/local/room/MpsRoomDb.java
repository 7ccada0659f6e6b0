package at.apa.pdfwlclient.data.local.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import app.db.Tables;

/**
 * The app's Room database (file db_mps.db, built by CommonHelper.getAppDatabase with the
 * migrations of migration.Migrations). Room's processor writes MpsRoomDb_Impl from it; the DAO
 * classes in app.db.dao take that implementation.
 */
@Database(
        entities = {
                Tables.Issue.class, Tables.SubIssue.class, Tables.Section.class, Tables.Page.class,
                Tables.Block.class, Tables.NewsItem.class, Tables.AddOn.class,
                Tables.ArticleTilesGroup.class, Tables.ArticleTilesItem.class,
                Tables.ContentGroup.class, Tables.LoadableItem.class,
                Tables.Region.class, Tables.RegionGroup.class, Tables.Device.class,
                Tables.Bookmark.class, Tables.PodcastProgress.class, Tables.CacheObject.class,
                Tables.ApplicationSettings.class, Tables.ApplicationFeatures.class,
                Tables.AboSettings.class, Tables.ClientUpdateInfo.class,
                Tables.CalvitraRowConfig.class, Tables.DashboardWidgetConfig.class,
                Tables.ClientMessage.class
        },
        version = MpsRoomDb.VERSION,
        exportSchema = false
)
public abstract class MpsRoomDb extends RoomDatabase {

    /** One more than the start version of the last of the 41 migrations. */
    public static final int VERSION = 42;

    /** The one database of the process; set by CommonHelper.getAppDatabase. */
    public static volatile MpsRoomDb instance;
}
