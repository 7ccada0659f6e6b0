/*
 * AboSettingsDao for the AboSettings table: reads return only the first row, writes upsert through
 * insertStatement, and deletion runs BlockAction kind 0, which calls back into deleteStatement on
 * the connection Room supplies. BlockAction reads both public statement fields directly.
 */
package app.db.dao;

import app.db.writer.IssueDeleter;
import app.db.writer.IssueWriter;
import androidx.room.EntityUpsertAdapter;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;
import kotlin.coroutines.Continuation;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import app.model.api.AboSettings;

public final class IssueStatementsHolder implements AboSettingsDao {
    public final MpsRoomDb db;
    public final IssueDeleter deleteStatement;
    public final EntityUpsertAdapter insertStatement;

    public IssueStatementsHolder(MpsRoomDb db) {
        this.db = db;
        this.deleteStatement = new IssueDeleter(1);
        this.insertStatement = new EntityUpsertAdapter(new IssueWriter(6), new IssueDeleter(2));
    }

    @Override
    public Object getAboSettings(Continuation<? super AboSettings> c) {
        // LIMIT 1 means at most one row is read; on an empty table the first step returns false
        // and the result is null rather than an empty AboSettings.
        return DaoCalls.query(db, "SELECT * FROM AboSettings LIMIT 1", new Object[0], statement -> {
            if (!statement.step()) {
                return null;
            }
            // Twelve text columns in the order their values reach the AboSettings constructor;
            // values[i] holds the text of text[i], so reordering this array reorders the
            // constructor arguments.
            String[] text = {"authUrl", "authRefreshUrl", "authClientId", "authClientSecret", "authType", "authLoginUrl",
                    "authLogoutUrl", "redirectUrl", "grantType", "scopes", "oidcConfigUrl", "clientAuthMethod"};
            String[] values = new String[text.length];
            for (int i = 0; i < text.length; i++) {
                int column = SQLiteStatementUtil.getColumnIndexOrThrow(statement, text[i]);
                values[i] = statement.isNull(column) ? null : statement.getText(column);
            }
            int id = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "aboSettingsId");
            int appAuth = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "appAuthEnabled");
            // id becomes a Long or null, and appAuthEnabled is three-way: NULL gives null, 0
            // false, any other value true; it sits between values[7] and values[8] in the argument
            // list.
            return new AboSettings(statement.isNull(id) ? null : statement.getLong(id), values[0], values[1], values[2],
                    values[3], values[4], values[5], values[6], values[7],
                    statement.isNull(appAuth) ? null : statement.getLong(appAuth) != 0, values[8], values[9], values[10],
                    values[11]);
        }, c);
    }

    @Override
    public Object insert(AboSettings aboSettings, Continuation<? super kotlin.Unit> c) {
        return DaoCalls.upsert(db, insertStatement, aboSettings, c);
    }

    @Override
    public Object deleteThis(AboSettings aboSettings, Continuation<? super kotlin.Unit> c) {
        // Writable connection inside a transaction; BlockAction kind 0 routes the value to
        // deleteStatement.
        return DBUtil.performSuspending(db, false, true, new BlockAction(this, aboSettings, 0), c);
    }
}
