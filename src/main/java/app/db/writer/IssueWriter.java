package app.db.writer;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

/**
 * The insert adapters of the app's DAOs; variant picks the table and the statement:
 * 6 AboSettings (upsert), 7 AddOn, 8 AddOn (upsert), 27 PodcastProgress (upsert).
 * The upsert variants insert plainly; EntityUpsertAdapter updates the row when the key exists.
 */
public final class IssueWriter extends EntityInsertAdapter<Object> {
    public final int variant;

    public IssueWriter(int variant) {
        this.variant = variant;
    }

    /** The DAO that owns the adapter is not needed to write its rows. */
    public IssueWriter(int variant, Object dao) {
        this(variant);
    }

    private Rows rows() {
        switch (variant) {
            case 6:
                return EntityRows.ABO_SETTINGS;
            case 7:
            case 8:
                return EntityRows.ADD_ON;
            case 27:
                return EntityRows.PODCAST_PROGRESS;
            default:
                throw new IllegalStateException("no insert adapter for variant " + variant);
        }
    }

    @Override
    protected String createQuery() {
        return rows().insertSql(variant == 7 ? "INSERT OR ABORT INTO" : "INSERT INTO", rows() == EntityRows.ADD_ON);
    }

    @Override
    protected void bind(SQLiteStatement statement, Object entity) {
        rows().bindColumns(statement, entity);
    }
}
