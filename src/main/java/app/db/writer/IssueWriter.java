/*
 * Builds the INSERT statement for one table from its variant. rows() maps the variant to an
 * EntityRows list, createQuery chooses the verb and the AddOn id handling, and bind writes every
 * column in list order from index 1. No key is bound separately, because an INSERT carries the key
 * columns among its values.
 */
package app.db.writer;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

/**
 * The insert adapters of the app's DAOs, one class for all of them: variant picks the table.
 * 6 AboSettings, 7 and 8 AddOn, 9 ApplicationFeatures, 10 ApplicationSettings, 11 ArticleTilesGroup, 12 ArticleTilesItem,
 * 14 Bookmark, 15 CacheObject, 16 CalvitraRowConfig, 17 ClientMessage, 18 ContentGroup, 19 DashboardWidgetConfig, 20 Device,
 * 21 Issue, 22 ClientUpdateInfo, 23 LoadableItem, 27 PodcastProgress, 28 Region, 29 RegionGroup, 13 Block,
 * 24 and 25 NewsItem, 26 Page. Variants 7 and 14 are plain inserts (INSERT OR ABORT); the others are
 * the insert halves of upserts (EntityUpsertAdapter updates the row when its key exists).
 */
public final class IssueWriter extends EntityInsertAdapter<Object> {
    public final int variant;

    public IssueWriter(int variant) {
        this.variant = variant;
    }

    /** The DAO that owns the adapter is not needed to write its rows. */
    public IssueWriter(int variant, Object dao) {
        // The second argument is dropped, so both constructors give the same adapter.
        this(variant);
    }

    private Rows rows() {
        switch (variant) {
            case 6: return EntityRows.ABO_SETTINGS;
            case 7:
            case 8: return EntityRows.ADD_ON;
            case 9: return EntityRows.APPLICATION_FEATURES;
            case 10: return EntityRows.APPLICATION_SETTINGS;
            case 11: return EntityRows.ARTICLE_TILES_GROUP;
            case 12: return EntityRows.ARTICLE_TILES_ITEM;
            case 13: return EntityRows.BLOCK;
            case 14: return EntityRows.BOOKMARK;
            case 15: return EntityRows.CACHE_OBJECT;
            case 16: return EntityRows.CALVITRA_ROW_CONFIG;
            case 17: return EntityRows.CLIENT_MESSAGE;
            case 18: return EntityRows.CONTENT_GROUP;
            case 19: return EntityRows.DASHBOARD_WIDGET_CONFIG;
            case 20: return EntityRows.DEVICE;
            case 21: return EntityRows.ISSUE;
            case 22: return EntityRows.CLIENT_UPDATE_INFO;
            case 23: return EntityRows.LOADABLE_ITEM;
            case 24:
            case 25: return EntityRows.NEWS_ITEM;
            case 26: return EntityRows.PAGE;
            case 27: return EntityRows.PODCAST_PROGRESS;
            case 28: return EntityRows.REGION;
            case 29: return EntityRows.REGION_GROUP;
            // Any variant outside 6 to 29 throws here, on first use rather than in the
            // constructor.
            default: throw new IllegalStateException("no insert adapter for variant " + variant);
        }
    }

    @Override
    protected String createQuery() {
        // Neither verb replaces or ignores a conflicting row, so an existing key makes the insert
        // fail; for the upsert variants, that failure is what lets EntityUpsertAdapter run the
        // update half. AddOn variants 7 and 8 both get nullif(?, 0) on the id. For example,
        // variant 29 gives INSERT INTO `RegionGroup` (`shortcut`,`name`) VALUES (?,?).
        boolean plain = variant == 7 || variant == 14;
        return rows().insertSql(plain ? "INSERT OR ABORT INTO" : "INSERT INTO", rows() == EntityRows.ADD_ON);
    }

    @Override
    protected void bind(SQLiteStatement statement, Object entity) {
        // The SQL columns and these values come from the same Rows, so placeholder n receives the
        // entity's value at array index n-1.
        rows().bindColumns(statement, entity);
    }
}
