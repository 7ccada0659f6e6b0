/*
 * Holds dashboard widget configs. A list is upserted in one call, and rows are read back either
 * all at once or by key. Both readers share read, which maps the row the statement is currently
 * on, so the two results are built the same way.
 */
package app.db.dao;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;
import androidx.sqlite.SQLiteStatement;
import app.model.api.DashboardWidgetConfig;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class DaoProviderK implements DashboardWidgetConfigDao {
    public final MpsRoomDb database;
    public final androidx.room.EntityUpsertAdapter provider;

    public DaoProviderK(MpsRoomDb database) {
        this.database = database;
        final app.db.writer.IssueWriter _initConverter_1 = new app.db.writer.IssueWriter(19);
        final app.db.writer.IssueDeleter _initDeleter_1 = new app.db.writer.IssueDeleter(13);
        provider = new androidx.room.EntityUpsertAdapter(_initConverter_1, _initDeleter_1);
    }

    @Override
    public Object getAllDashboardWidgetConfigs(Continuation<? super List<DashboardWidgetConfig>> c) {
        return DaoCalls.query(database, "SELECT * FROM DashboardWidgetConfig", new Object[0], statement -> {
            List<DashboardWidgetConfig> configs = new ArrayList<>();
            while (statement.step()) {
                // Each step moves to the next row and is mapped; an empty table gives an empty
                // list.
                configs.add(read(statement));
            }
            return configs;
        }, c);
    }

    @Override
    public Object getDashboardWidgetConfigByKey(String key, Continuation<? super DashboardWidgetConfig> c) {
        // KEY is an SQLite keyword, so the column name is back-quoted. Only the first matching row
        // is mapped, and no match gives null.
        return DaoCalls.query(database, "SELECT * FROM DashboardWidgetConfig WHERE `key` = ?", new Object[]{key},
                statement -> statement.step() ? read(statement) : null, c);
    }

    @Override
    public Object insertOrUpdateDashboardWidgetConfigList(List<DashboardWidgetConfig> configs, Continuation<? super Unit> c) {
        // The whole list goes through the one upsert adapter, so existing configs are updated and
        // new ones inserted by the adapter's conflict rule.
        return DaoCalls.upsertAll(database, provider, configs, c);
    }

    /** The config of the statement's current row. */
    private static DashboardWidgetConfig read(SQLiteStatement statement) {
        // Call this only after step has returned true, because it reads the current row and does
        // not move the statement itself. The seven columns feed the constructor in its parameter
        // order, with showAll read as a flag.
        return new DashboardWidgetConfig(DaoCalls.integer(statement, "categoryId"), DaoCalls.text(statement, "key"),
                DaoCalls.text(statement, "queryMode"), DaoCalls.integer(statement, "pageSize"),
                DaoCalls.text(statement, "title"), DaoCalls.text(statement, "showAllLabel"),
                DaoCalls.flag(statement, "showAll"));
    }
}
