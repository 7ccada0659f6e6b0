package at.apa.pdfwlclient.data.local.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import app.db.Tables;
import app.db.dao.AddOnStatements;
import app.db.dao.BlockStatements;
import app.db.dao.ContentStatements;
import app.db.dao.IssueStatements;
import app.db.dao.IssueStatementsHolder;
import app.db.dao.PageStatements;
import app.db.dao.SectionStatements;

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

    // The DAOs: the app's own DAO classes (app.db.dao), made once per database like Room's
    // generated getters. Only method bodies name MpsRoomDb_Impl: Room's processor writes it from
    // this class, so no signature here may use it.
    private AddOnStatements pageDao;
    private ContentStatements addonDao;
    private SectionStatements newsItemDao;
    private PageStatements regionDao;
    private IssueStatements regionGroupDao;
    private IssueStatementsHolder aboSettingsDao;
    private BlockStatements podcastProgressDao;

    public synchronized AddOnStatements pageDao() {
        if (pageDao == null) pageDao = new AddOnStatements((MpsRoomDb_Impl) this);
        return pageDao;
    }

    public synchronized ContentStatements addonDao() {
        if (addonDao == null) addonDao = new ContentStatements((MpsRoomDb_Impl) this);
        return addonDao;
    }

    public synchronized SectionStatements newsItemDao() {
        if (newsItemDao == null) newsItemDao = new SectionStatements((MpsRoomDb_Impl) this);
        return newsItemDao;
    }

    public synchronized PageStatements regionDao() {
        if (regionDao == null) regionDao = new PageStatements((MpsRoomDb_Impl) this);
        return regionDao;
    }

    public synchronized IssueStatements regionGroupDao() {
        if (regionGroupDao == null) regionGroupDao = new IssueStatements((MpsRoomDb_Impl) this);
        return regionGroupDao;
    }

    public synchronized IssueStatementsHolder aboSettingsDao() {
        if (aboSettingsDao == null) aboSettingsDao = new IssueStatementsHolder((MpsRoomDb_Impl) this);
        return aboSettingsDao;
    }

    public synchronized BlockStatements podcastProgressDao() {
        if (podcastProgressDao == null) podcastProgressDao = new BlockStatements((MpsRoomDb_Impl) this);
        return podcastProgressDao;
    }
}
