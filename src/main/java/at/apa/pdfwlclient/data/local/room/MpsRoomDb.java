/*
 * Declares the Room database over the listed Tables entity classes and hands out the DAO objects
 * that work on it. VERSION is a compile-time constant because the @Database annotation reads it.
 * instance is volatile, so a database stored by one thread is seen by others without a lock. Every
 * DAO getter is synchronized, builds its DAO from this database on the first call, keeps it in its
 * field and returns that same object afterwards, so each database has at most one of each.
 */
package at.apa.pdfwlclient.data.local.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import app.db.Tables;
import app.db.dao.AddOnStatements;
import app.db.dao.ApplicationFeaturesDao;
import app.db.dao.ApplicationSettingsDao;
import app.db.dao.ArticleTilesGroupDao;
import app.db.dao.ArticleTilesItemDao;
import app.db.dao.BlockDao;
import app.db.dao.CalvitraRowConfigDao;
import app.db.dao.DashboardWidgetConfigDao;
import app.db.dao.BookmarkDao;
import app.db.dao.CacheObjectDao;
import app.db.dao.ClientMessagesDao;
import app.db.dao.ContentGroupDao;
import app.db.dao.DaoProviderA;
import app.db.dao.DaoProviderB;
import app.db.dao.DaoProviderC;
import app.db.dao.DaoProviderD;
import app.db.dao.DaoProviderE;
import app.db.dao.DaoProviderF;
import app.db.dao.DaoProviderG;
import app.db.dao.DaoProviderI;
import app.db.dao.DaoProviderH;
import app.db.dao.DaoProviderJ;
import app.db.dao.DaoProviderK;
import app.db.dao.DaoProviderL;
import app.db.dao.DeviceDao;
import app.db.dao.KtxClientUpdateInfoDao;
import app.db.dao.KtxClientUpdateInfoDao_Impl;
import app.db.dao.LoadableItemDao;
import app.db.dao.LoadableItemDao_Impl;
import app.db.dao.BlockStatements;
import app.db.dao.ContentStatements;
import app.db.dao.IssueStatements;
import app.db.dao.IssueStatementsHolder;
import app.db.dao.PageStatements;
import app.db.dao.SectionStatements;

/**
 * The app's Room database (file db_mps.db, built by CommonHelper.getAppDatabase with the
 * migrations of migration.Migrations). Room's processor writes MpsRoomDb_Impl from it; the DAO
 * classes in app.db.dao take the database.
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
    // generated getters.
    private AddOnStatements pageDao;
    // Each field below stays null until its getter first runs and is read and written only inside
    // that synchronized getter. That makes the null check and the assignment one step.
    private ContentStatements addonDao;
    private SectionStatements newsItemDao;
    private PageStatements regionDao;
    private IssueStatements regionGroupDao;
    private IssueStatementsHolder aboSettingsDao;
    private BlockStatements podcastProgressDao;
    private ApplicationFeaturesDao applicationFeaturesDao;
    private ApplicationSettingsDao applicationSettingsDao;
    private ArticleTilesGroupDao articleTilesGroupDao;
    private ArticleTilesItemDao articleTilesItemDao;
    private BlockDao blockDao;
    private CalvitraRowConfigDao calvitraRowConfigDao;
    private DashboardWidgetConfigDao dashboardWidgetConfigDao;
    private BookmarkDao bookmarkDao;
    private CacheObjectDao cacheObjectDao;
    private ClientMessagesDao clientMessagesDao;
    private ContentGroupDao contentGroupDao;
    private DeviceDao deviceDao;
    private KtxClientUpdateInfoDao ktxClientUpdateInfoDao;
    private LoadableItemDao loadableItemDao;

    // All these getters lock the same monitor, this database. Two threads asking at once still get
    // one AddOnStatements, and a getter waits while another getter is building its DAO.
    public synchronized AddOnStatements pageDao() {
        if (pageDao == null) pageDao = new AddOnStatements(this);
        return pageDao;
    }

    public synchronized ContentStatements addonDao() {
        if (addonDao == null) addonDao = new ContentStatements(this);
        return addonDao;
    }

    // The first call builds SectionStatements and stores it in newsItemDao; later calls skip the
    // constructor.
    public synchronized SectionStatements newsItemDao() {
        if (newsItemDao == null) newsItemDao = new SectionStatements(this);
        return newsItemDao;
    }

    public synchronized PageStatements regionDao() {
        if (regionDao == null) regionDao = new PageStatements(this);
        return regionDao;
    }

    // An IssueStatements built with this database. Repeated calls return the identical object, so
    // any state it keeps is shared by all callers.
    public synchronized IssueStatements regionGroupDao() {
        if (regionGroupDao == null) regionGroupDao = new IssueStatements(this);
        return regionGroupDao;
    }

    public synchronized IssueStatementsHolder aboSettingsDao() {
        if (aboSettingsDao == null) aboSettingsDao = new IssueStatementsHolder(this);
        return aboSettingsDao;
    }

    public synchronized BlockStatements podcastProgressDao() {
        if (podcastProgressDao == null) podcastProgressDao = new BlockStatements(this);
        return podcastProgressDao;
    }

    public synchronized ApplicationFeaturesDao applicationFeaturesDao() {
        // The field is typed ApplicationFeaturesDao while the object built is DaoProviderA, so
        // DaoProviderA must be that type or a subtype. Callers reach it only through the declared
        // type.
        if (applicationFeaturesDao == null) applicationFeaturesDao = new DaoProviderA(this);
        return applicationFeaturesDao;
    }

    public synchronized ApplicationSettingsDao applicationSettingsDao() {
        if (applicationSettingsDao == null) applicationSettingsDao = new DaoProviderB(this);
        return applicationSettingsDao;
    }

    public synchronized ArticleTilesGroupDao articleTilesGroupDao() {
        // Builds DaoProviderC as the ArticleTilesGroupDao. Like every getter here it never returns
        // null, since the field is set before the return.
        if (articleTilesGroupDao == null) articleTilesGroupDao = new DaoProviderC(this);
        return articleTilesGroupDao;
    }

    public synchronized ArticleTilesItemDao articleTilesItemDao() {
        if (articleTilesItemDao == null) articleTilesItemDao = new DaoProviderD(this);
        return articleTilesItemDao;
    }

    public synchronized BlockDao blockDao() {
        if (blockDao == null) blockDao = new DaoProviderE(this);
        return blockDao;
    }

    public synchronized CalvitraRowConfigDao calvitraRowConfigDao() {
        // DaoProviderH serves calvitraRowConfigDao. The provider letters do not follow the
        // getters' order (F serves bookmarkDao, K serves dashboardWidgetConfigDao), so match each
        // getter to its class by its own constructor line.
        if (calvitraRowConfigDao == null) calvitraRowConfigDao = new DaoProviderH(this);
        return calvitraRowConfigDao;
    }

    public synchronized DashboardWidgetConfigDao dashboardWidgetConfigDao() {
        if (dashboardWidgetConfigDao == null) dashboardWidgetConfigDao = new DaoProviderK(this);
        return dashboardWidgetConfigDao;
    }

    public synchronized BookmarkDao bookmarkDao() {
        if (bookmarkDao == null) bookmarkDao = new DaoProviderF(this);
        return bookmarkDao;
    }

    public synchronized CacheObjectDao cacheObjectDao() {
        // DaoProviderG serves cacheObjectDao. The cache is one object per database, so two
        // MpsRoomDb objects would each get their own.
        if (cacheObjectDao == null) cacheObjectDao = new DaoProviderG(this);
        return cacheObjectDao;
    }

    public synchronized ClientMessagesDao clientMessagesDao() {
        if (clientMessagesDao == null) clientMessagesDao = new DaoProviderI(this);
        return clientMessagesDao;
    }

    public synchronized ContentGroupDao contentGroupDao() {
        if (contentGroupDao == null) contentGroupDao = new DaoProviderJ(this);
        return contentGroupDao;
    }

    public synchronized DeviceDao deviceDao() {
        // DaoProviderL, built with this database, is the DeviceDao returned on every call after
        // the first.
        if (deviceDao == null) deviceDao = new DaoProviderL(this);
        return deviceDao;
    }

    public synchronized KtxClientUpdateInfoDao ktxClientUpdateInfoDao() {
        // Here the class built is KtxClientUpdateInfoDao_Impl rather than a DaoProvider class; the
        // same once-only caching applies.
        if (ktxClientUpdateInfoDao == null) ktxClientUpdateInfoDao = new KtxClientUpdateInfoDao_Impl(this);
        return ktxClientUpdateInfoDao;
    }

    public synchronized LoadableItemDao loadableItemDao() {
        // LoadableItemDao_Impl is built from this database the first time and returned from the
        // field afterwards.
        if (loadableItemDao == null) loadableItemDao = new LoadableItemDao_Impl(this);
        return loadableItemDao;
    }
}
