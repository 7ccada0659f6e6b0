/*
 * Writes article tile groups and reads back the groups of one sub-issue within one issue.
 * insertGroup upserts through the adapter built in the constructor. The loader binds both ids into
 * a parameterised select and builds one ArticleTilesGroup per returned row.
 */
package app.db.dao;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;

public final class DaoProviderC implements ArticleTilesGroupDao {
    public final MpsRoomDb database;
    public final androidx.room.EntityUpsertAdapter provider;

    public DaoProviderC(MpsRoomDb database) {
        this.database = database;
        final app.db.writer.IssueWriter _initConverter_1 = new app.db.writer.IssueWriter(11);
        final app.db.writer.IssueDeleter _initDeleter_1 = new app.db.writer.IssueDeleter(6);
        provider = new androidx.room.EntityUpsertAdapter(_initConverter_1, _initDeleter_1);
    }

    @Override
    public Object insertGroup(app.article2.ArticleTilesGroup group, kotlin.coroutines.Continuation<? super kotlin.Unit> c) {
        return DaoCalls.upsert(database, provider, group, c);
    }

    @Override
    public Object loadArticleTilesGroupEntriesForSubIssue(String subIssueId, String issueId,
            kotlin.coroutines.Continuation<? super java.util.List<app.article2.ArticleTilesGroup>> c) {
        // The binding order matters: subIssueId fills the first placeholder and issueId fills the
        // owningIssueId one. Rows come back in ascending position, and no match gives an empty
        // list, not null.
        return DaoCalls.query(database,
                "SELECT * FROM ArticleTilesGroup WHERE subIssueId = ? AND owningIssueId = ? ORDER BY position",
                new Object[]{subIssueId, issueId}, statement -> {
            java.util.List<app.article2.ArticleTilesGroup> groups = new java.util.ArrayList<>();
            while (statement.step()) {
                groups.add(new app.article2.ArticleTilesGroup(DaoCalls.text(statement, "name"),
                        DaoCalls.text(statement, "owningIssueId"), DaoCalls.text(statement, "subIssueId"),
                        DaoCalls.integer(statement, "position")));
            }
            return groups;
        }, c);
    }
}
