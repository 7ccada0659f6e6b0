/*
 * Stores and reads the single-row application feature flags. The constructor pairs an IssueWriter
 * with an IssueDeleter in a Room EntityUpsertAdapter, and insert hands that adapter to
 * DaoCalls.upsert. load runs a LIMIT 1 select through DaoCalls.query and copies the columns of
 * that row onto a fresh ApplicationFeatures through its setters.
 */
package app.db.dao;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;
import kotlin.coroutines.Continuation;

public final class DaoProviderA implements ApplicationFeaturesDao {
    public final MpsRoomDb database;
    public final androidx.room.EntityUpsertAdapter provider;

    public DaoProviderA(MpsRoomDb database) {
        this.database = database;
        final app.db.writer.IssueWriter _initConverter_1 = new app.db.writer.IssueWriter(9);
        final app.db.writer.IssueDeleter _initDeleter_1 = new app.db.writer.IssueDeleter(4);
        // Room's EntityUpsertAdapter first tries the insert half (the writer) and runs the update
        // half (the deleter) when that insert hits a uniqueness conflict, so storing the same key
        // twice updates the row instead of failing.
        provider = new androidx.room.EntityUpsertAdapter(_initConverter_1, _initDeleter_1);
    }

    @Override
    public Object insert(app.model.api.ApplicationFeatures features, Continuation<? super kotlin.Unit> c) {
        return DaoCalls.upsert(database, provider, features, c);
    }

    @Override
    public Object load(Continuation<? super app.model.api.ApplicationFeatures> c) {
        return DaoCalls.query(database, "SELECT * FROM ApplicationFeatures LIMIT 1", new Object[0], statement -> {
            // An empty table makes load resolve to null, not to an object with default values, so
            // callers must handle a missing row.
            if (!statement.step()) {
                return null;
            }
            app.model.api.ApplicationFeatures f = new app.model.api.ApplicationFeatures();
            f.setParentId(DaoCalls.number(statement, "parentId"));
            f.setPowerSearchEnabled(DaoCalls.flag(statement, "powerSearchEnabled"));
            f.setSemanticSearch(DaoCalls.flag(statement, "semanticSearch"));
            f.setShareLinkEnabled(DaoCalls.flag(statement, "shareLinkEnabled"));
            f.setVoucherEnabled(DaoCalls.flag(statement, "voucherEnabled"));
            f.setNativeIAPEnabled(DaoCalls.flag(statement, "nativeIAPEnabled"));
            f.setNativeAuthViewEnabled(DaoCalls.flag(statement, "nativeAuthViewEnabled"));
            f.setPdfAdContent(DaoCalls.flag(statement, "pdfAdContent"));
            return f;
        }, c);
    }
}
