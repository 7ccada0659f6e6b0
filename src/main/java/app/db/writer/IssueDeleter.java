package app.db.writer;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;

/**
 * The delete and update adapters of the app's DAOs; variant picks the table and the statement:
 * 1 deletes AboSettings; 2 AboSettings, 3 AddOn and 20 PodcastProgress are the update halves of
 * their upserts.
 */
public final class IssueDeleter extends EntityDeleteOrUpdateAdapter<Object> {
    public final int variant;

    public IssueDeleter(int variant) {
        this.variant = variant;
    }

    /** The DAO that owns the adapter is not needed to write its rows. */
    public IssueDeleter(int variant, Object dao) {
        this(variant);
    }

    private Rows rows() {
        switch (variant) {
            case 1:
            case 2:
                return EntityRows.ABO_SETTINGS;
            case 3:
                return EntityRows.ADD_ON;
            case 20:
                return EntityRows.PODCAST_PROGRESS;
            default:
                throw new IllegalStateException("no delete or update adapter for variant " + variant);
        }
    }

    private boolean deletes() {
        return variant == 1;
    }

    @Override
    protected String createQuery() {
        return deletes() ? rows().deleteSql() : rows().updateSql();
    }

    @Override
    protected void bind(SQLiteStatement statement, Object entity) {
        if (deletes()) {
            rows().bindKeys(statement, entity, 1);
        } else {
            rows().bindColumnsThenKeys(statement, entity);
        }
    }
}
