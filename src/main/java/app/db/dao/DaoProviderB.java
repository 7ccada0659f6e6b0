/*
 * Persists and reloads the single ApplicationSettings row in the same shape as the sibling
 * providers. An upsert adapter built in the constructor backs insert, and load maps the first row
 * of a LIMIT 1 select onto a new settings object through its setters. Here the writer and the
 * deleter also receive this provider as a second argument.
 */
package app.db.dao;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;

public final class DaoProviderB implements ApplicationSettingsDao {
    public final MpsRoomDb database;
    public final androidx.room.EntityUpsertAdapter provider;

    public DaoProviderB(MpsRoomDb database) {
        this.database = database;
        final app.db.writer.IssueWriter _initConverter_1 = new app.db.writer.IssueWriter(10, this);
        final app.db.writer.IssueDeleter _initDeleter_1 = new app.db.writer.IssueDeleter(5, this);
        provider = new androidx.room.EntityUpsertAdapter(_initConverter_1, _initDeleter_1);
    }

    @Override
    public Object insert(app.model.api.ApplicationSettings settings, kotlin.coroutines.Continuation<? super kotlin.Unit> c) {
        return DaoCalls.upsert(database, provider, settings, c);
    }

    @Override
    public Object load(kotlin.coroutines.Continuation<? super app.model.api.ApplicationSettings> c) {
        return DaoCalls.query(database, "SELECT * FROM ApplicationSettings LIMIT 1", new Object[0], statement -> {
            // With no stored settings, load resolves to null; nothing here creates a default row.
            if (!statement.step()) {
                return null;
            }
            app.model.api.ApplicationSettings s = new app.model.api.ApplicationSettings();
            // The table column is named id while the model setter is setSettingsId, so renaming
            // either side must keep this mapping in step.
            s.setSettingsId(DaoCalls.number(statement, "id"));
            s.setAvailablePeriod(DaoCalls.integer(statement, "availablePeriod"));
            s.setDeviceLogUrl(DaoCalls.text(statement, "deviceLogUrl"));
            s.setDeviceLogUsername(DaoCalls.text(statement, "deviceLogUsername"));
            s.setDeviceLogPassword(DaoCalls.text(statement, "deviceLogPassword"));
            s.setEmergencyStatusUrl(DaoCalls.text(statement, "emergencyStatusUrl"));
            s.setEmergencyStatusUsername(DaoCalls.text(statement, "emergencyStatusUsername"));
            s.setEmergencyStatusPassword(DaoCalls.text(statement, "emergencyStatusPassword"));
            // The date is stored as a number and turned into a LocalDate by
            // Converters.toLocalDate, so any change to the stored format must be matched in that
            // converter.
            s.setPowerSearchAvailableSince(app.db.Converters.toLocalDate(DaoCalls.number(statement, "powerSearchAvailableSince")));
            s.setServerVersion(DaoCalls.integer(statement, "serverVersion"));
            s.setPublicationInterval(DaoCalls.integer(statement, "publicationInterval"));
            s.setAppShortcut(DaoCalls.text(statement, "appShortcut"));
            s.setSemanticSearchPeriod(DaoCalls.integer(statement, "semanticSearchPeriod"));
            return s;
        }, c);
    }
}
