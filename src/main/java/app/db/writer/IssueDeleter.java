/*
 * Turns a variant number into either a keyed DELETE or a full-row UPDATE for one table. rows()
 * picks the column list from EntityRows, deletes() decides which statement createQuery builds, and
 * bind fills that statement's placeholders in the matching order. The variant is the only state
 * the adapter keeps.
 */
package app.db.writer;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;

/**
 * The delete and update adapters of the app's DAOs, one class for all of them: variant picks the
 * table. 1 deletes AboSettings, 15 an Issue; the others are the update halves of upserts: 2 AboSettings,
 * 3 AddOn, 4 ApplicationFeatures, 5 ApplicationSettings, 6 ArticleTilesGroup, 7 ArticleTilesItem, 9 CacheObject,
 * 10 CalvitraRowConfig, 11 ClientMessage, 12 ContentGroup, 13 DashboardWidgetConfig, 14 Device, 16 ClientUpdateInfo,
 * 17 LoadableItem, 20 PodcastProgress, 21 Region, 22 RegionGroup, 8 Block, 18 NewsItem, 19 Page, 23 Section,
 * 24 SubIssue.
 */
public final class IssueDeleter extends EntityDeleteOrUpdateAdapter<Object> {
    public final int variant;

    public IssueDeleter(int variant) {
        this.variant = variant;
    }

    /** The DAO that owns the adapter is not needed to write its rows. */
    public IssueDeleter(int variant, Object dao) {
        // The second argument is dropped, so both constructors give the same adapter.
        this(variant);
    }

    private Rows rows() {
        switch (variant) {
            case 1:
            case 2: return EntityRows.ABO_SETTINGS;
            case 3: return EntityRows.ADD_ON;
            case 4: return EntityRows.APPLICATION_FEATURES;
            case 5: return EntityRows.APPLICATION_SETTINGS;
            case 6: return EntityRows.ARTICLE_TILES_GROUP;
            case 7: return EntityRows.ARTICLE_TILES_ITEM;
            case 8: return EntityRows.BLOCK;
            case 9: return EntityRows.CACHE_OBJECT;
            case 10: return EntityRows.CALVITRA_ROW_CONFIG;
            case 11: return EntityRows.CLIENT_MESSAGE;
            case 12: return EntityRows.CONTENT_GROUP;
            case 13: return EntityRows.DASHBOARD_WIDGET_CONFIG;
            case 14: return EntityRows.DEVICE;
            case 15: return EntityRows.ISSUE;
            case 16: return EntityRows.CLIENT_UPDATE_INFO;
            case 17: return EntityRows.LOADABLE_ITEM;
            case 18: return EntityRows.NEWS_ITEM;
            case 19: return EntityRows.PAGE;
            case 20: return EntityRows.PODCAST_PROGRESS;
            case 21: return EntityRows.REGION;
            case 22: return EntityRows.REGION_GROUP;
            case 23: return EntityRows.SECTION;
            case 24: return EntityRows.SUB_ISSUE;
            // An unknown variant is not caught at construction. It throws the first time the query
            // is built or a row is bound.
            default: throw new IllegalStateException("no delete or update adapter for variant " + variant);
        }
    }

    private boolean deletes() {
        // Only these two variants delete. Every other mapped variant builds an UPDATE, including
        // 2, which shares AboSettings with delete variant 1.
        return variant == 1 || variant == 15;
    }

    @Override
    protected String createQuery() {
        return deletes() ? rows().deleteSql() : rows().updateSql();
    }

    @Override
    protected void bind(SQLiteStatement statement, Object entity) {
        if (deletes()) {
            // A DELETE has only WHERE placeholders, so its keys start at index 1. An UPDATE has
            // one placeholder per column before the WHERE, so its keys follow the columns. For
            // example, a PodcastProgress update binds guid and progress at 1 and 2, then guid
            // again at 3.
            rows().bindKeys(statement, entity, 1);
        } else {
            rows().bindColumnsThenKeys(statement, entity);
        }
    }
}
