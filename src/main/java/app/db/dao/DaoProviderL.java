/*
 * Stores and reloads the single Device row. The constructor wires a writer and a deleter, both
 * given this provider, into an upsert adapter used by insert. load copies the first row of a LIMIT
 * 1 select into a new Device, and the two time columns are turned into dates by Converters.toDate.
 */
package app.db.dao;

import app.db.Converters;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;
import kotlin.coroutines.Continuation;

public final class DaoProviderL implements DeviceDao {
    public final MpsRoomDb database;
    public final androidx.room.EntityUpsertAdapter provider;
    public final Converters cache = new Converters();

    public DaoProviderL(MpsRoomDb database) {
        this.database = database;
        final app.db.writer.IssueWriter _initConverter_1 = new app.db.writer.IssueWriter(20, this);
        final app.db.writer.IssueDeleter _initDeleter_1 = new app.db.writer.IssueDeleter(14, this);
        provider = new androidx.room.EntityUpsertAdapter(_initConverter_1, _initDeleter_1);
    }

    @Override
    public Object insert(app.model.api.Device device, Continuation<? super kotlin.Unit> c) {
        return DaoCalls.upsert(database, provider, device, c);
    }

    @Override
    public Object load(Continuation<? super app.model.api.Device> c) {
        return DaoCalls.query(database, "SELECT * FROM Device LIMIT 1", new Object[0], statement -> {
            // When no device is stored, load resolves to null rather than an empty Device.
            if (!statement.step()) {
                return null;
            }
            app.model.api.Device d = new app.model.api.Device();
            d.setId(DaoCalls.text(statement, "id"));
            d.setAboId(DaoCalls.text(statement, "aboId"));
            // Columns with the is prefix map to setters without it, for example isAdminDevice to
            // setAdminDevice. These column names are plain strings, so a rename in the table must
            // be repeated here by hand.
            d.setAdminDevice(DaoCalls.flag(statement, "isAdminDevice"));
            d.setAlwaysAuthorized(DaoCalls.flag(statement, "isAlwaysAuthorized"));
            d.setClientVersion(DaoCalls.text(statement, "clientVersion"));
            d.setDeviceLog(DaoCalls.flag(statement, "isDeviceLog"));
            d.setDeviceType(DaoCalls.text(statement, "deviceType"));
            d.setLocale(DaoCalls.text(statement, "locale"));
            d.setPushToken(DaoCalls.text(statement, "pushToken"));
            d.setRegion(DaoCalls.text(statement, "region"));
            // Times are stored as numbers and converted to Date by Converters.toDate, and
            // freedaysExpiredTime below follows the same rule; a change to how times are stored
            // must be matched in that converter.
            d.setRegistrationTime(Converters.toDate(DaoCalls.number(statement, "registrationTime")));
            d.setFreedaysExpiredTime(Converters.toDate(DaoCalls.number(statement, "freedaysExpiredTime")));
            d.setOsVersion(DaoCalls.text(statement, "osVersion"));
            d.setDeviceModel(DaoCalls.text(statement, "deviceModel"));
            d.setAboLoggedIn(DaoCalls.flag(statement, "aboLoggedIn"));
            return d;
        }, c);
    }
}
