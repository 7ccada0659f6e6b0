/*
 * Holds client messages. insertOrUpdateClientMessages upserts a list, deleteAllClientMessages
 * empties the table, and loadAll reads every row. Reads resolve the column indices once and then
 * map each row to a ClientMessage.
 */
package app.db.dao;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;
import kotlin.coroutines.Continuation;
import androidx.room.util.SQLiteStatementUtil;
import app.model.api.ClientMessage;
import java.util.ArrayList;
import java.util.List;

public final class DaoProviderI implements ClientMessagesDao {
    public final MpsRoomDb database;
    public final androidx.room.EntityUpsertAdapter provider;

    public DaoProviderI(MpsRoomDb database) {
        this.database = database;
        final app.db.writer.IssueWriter _initConverter_1 = new app.db.writer.IssueWriter(17);
        final app.db.writer.IssueDeleter _initDeleter_1 = new app.db.writer.IssueDeleter(11);
        provider = new androidx.room.EntityUpsertAdapter(_initConverter_1, _initDeleter_1);
    }

    @Override
    public Object loadAll(Continuation<? super List<ClientMessage>> c) {
        return DaoCalls.query(database, "SELECT * FROM ClientMessage", new Object[0], statement -> {
            // The indices are resolved by name once, before the loop, so each row is read by
            // position without repeated lookups; a missing column throws here.
            int id = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
            int message = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "message");
            int startTime = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "startTime");
            int endTime = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "endTime");
            int adminPreview = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "adminPreview");
            List<ClientMessage> messages = new ArrayList<>();
            while (statement.step()) {
                // id, message and both time fields are read as text. adminPreview is a 0/1 integer
                // turned into a boolean, so a NULL value reads as 0 and becomes false.
                messages.add(new ClientMessage(statement.getText(id), statement.getText(message),
                        statement.getText(startTime), statement.getText(endTime), statement.getLong(adminPreview) != 0));
            }
            return messages;
        }, c);
    }

    @Override
    public Object deleteAllClientMessages(Continuation<? super kotlin.Unit> c) {
        // There is no WHERE clause, so every message goes. Upserting never removes messages that
        // are missing from a new list, and this is the only delete in this class.
        return DaoCalls.execute(database, "DELETE FROM ClientMessage", new Object[0], c);
    }

    @Override
    public Object insertOrUpdateClientMessages(List<ClientMessage> messages, Continuation<? super kotlin.Unit> c) {
        return DaoCalls.upsertAll(database, provider, messages, c);
    }
}
