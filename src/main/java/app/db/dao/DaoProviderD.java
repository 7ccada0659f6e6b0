/*
 * Writes article tile items and lists the items of one group inside one issue, in the same way as
 * the group provider. An upsert adapter from the constructor backs insertItem. The loader binds
 * the issue id and the group name into a select ordered by position and creates one
 * ArticleTilesItem per row.
 */
package app.db.dao;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;

public final class DaoProviderD implements ArticleTilesItemDao {
    public final MpsRoomDb database;
    public final androidx.room.EntityUpsertAdapter provider;

    public DaoProviderD(MpsRoomDb database) {
        this.database = database;
        final app.db.writer.IssueWriter _initConverter_1 = new app.db.writer.IssueWriter(12);
        final app.db.writer.IssueDeleter _initDeleter_1 = new app.db.writer.IssueDeleter(7);
        provider = new androidx.room.EntityUpsertAdapter(_initConverter_1, _initDeleter_1);
    }

    @Override
    public Object insertItem(app.article2.ArticleTilesItem item, kotlin.coroutines.Continuation<? super kotlin.Unit> c) {
        return DaoCalls.upsert(database, provider, item, c);
    }

    @Override
    public Object loadArticleTilesItemsForGroup(String owningIssueId, String groupName,
            kotlin.coroutines.Continuation<? super java.util.List<app.article2.ArticleTilesItem>> c) {
        // An item belongs to its group through the name column, which is matched against groupName
        // together with owningIssueId. The argument array follows the placeholder order, so
        // swapping the two parameters would test each value against the wrong column.
        return DaoCalls.query(database,
                "SELECT * FROM ArticleTilesItem WHERE owningIssueId = ? AND name = ? ORDER BY position",
                new Object[]{owningIssueId, groupName}, statement -> {
            java.util.List<app.article2.ArticleTilesItem> items = new java.util.ArrayList<>();
            while (statement.step()) {
                // The values are passed in the order of ArticleTilesItem's constructor: hasTitle
                // is read as a flag, and the four counts and position are read as integers.
                items.add(new app.article2.ArticleTilesItem(DaoCalls.text(statement, "newsItemId"),
                        DaoCalls.text(statement, "owningIssueId"), DaoCalls.text(statement, "name"),
                        DaoCalls.integer(statement, "textChars"), DaoCalls.flag(statement, "hasTitle"),
                        DaoCalls.integer(statement, "imageCount"), DaoCalls.integer(statement, "videoCount"),
                        DaoCalls.integer(statement, "webLinkCount"), DaoCalls.integer(statement, "position")));
            }
            return items;
        }, c);
    }
}
