/*
 * Coroutine body that stores one user property in the user property table. The property's class is
 * mapped to a fixed type tag and its value to a string, and the pair is written with INSERT OR
 * REPLACE, so a conflicting row is overwritten instead of failing. The database's after-write step
 * then runs, and Unit is returned without suspending.
 */
package app.storage.dao;

import core.IllegalStateError;
import core.Unit;
import coroutines.Continuation;
import app.api.hashing.Callback;
import functions.Function2;
import intrinsics.CoroutineSingletons;
import lambdas.SuspendLambda;
import timber.log.Timber;
import app.dispatch4.DispatchLambda;
import properties.FreeDaysActiveProperty;
import properties.LoggedInProperty;
import properties.RegionProperty;
import properties.UserProperty;
import queries.UserPropertyDb;
import results.ResultKt;
import scopes.CoroutineScope;
import app.statistics2.UserPropertyTable;

public final class SaveUserProperty extends SuspendLambda implements Function2 {
    public final StatisticsApi database;
    public final UserProperty value;

    public SaveUserProperty(UserProperty userProperty, StatisticsApi statisticsApi, Continuation continuation) {
        super(2, continuation);
        this.value = userProperty;
        this.database = statisticsApi;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SaveUserProperty(this.value, this.database, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SaveUserProperty) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        UserProperty userProperty = this.value;
        Timber.d("UserPropertyDao", "insertOrUpdate(userProperty: " + userProperty + ")");
        UserPropertyDb userPropertyDb = this.database.userPropertyDb;
        String str;
        // Only these three property classes are accepted, and any other subclass throws before
        // anything is written. The tag strings must equal UserPropertyType constant names, because
        // the loader passes stored tags to valueOf and would fail on a mismatch.
        if (userProperty instanceof FreeDaysActiveProperty) {
            str = "MPS_UP_FREE_DAYS_ACTIVE";
        } else if (userProperty instanceof LoggedInProperty) {
            str = "MPS_UP_LOGGED_IN";
        } else {
            if (!(userProperty instanceof RegionProperty)) {
                throw new IllegalStateError(1);
            }
            str = "MPS_UP_REGION";
        }
        String str2;
        // Flags are stored as "true" or "false", which the loader's parseBoolean reads back
        // exactly. The region string is stored as it is.
        if (userProperty instanceof FreeDaysActiveProperty) {
            str2 = String.valueOf(((FreeDaysActiveProperty) userProperty).value);
        } else if (userProperty instanceof LoggedInProperty) {
            str2 = String.valueOf(((LoggedInProperty) userProperty).value);
        } else {
            // This repeats the class check from the tag step, so an unknown subclass has already
            // thrown before this point.
            if (!(userProperty instanceof RegionProperty)) {
                throw new IllegalStateError(1);
            }
            str2 = ((RegionProperty) userProperty).value;
        }
        // The new row record is handed over with the statement to supply the tag and value
        // placeholders, in that column order.
        userPropertyDb.driver.execute(-147039363, "INSERT OR REPLACE INTO userPropertyTable (userPropertyTypeTag, value) VALUES (?, ?)", new DispatchLambda(12, new UserPropertyTable(str, str2)));
        // The after-write step gets the same number as the insert, which ties it to that
        // statement.
        userPropertyDb.afterWrite(-147039363, new Callback(16, userPropertyDb));
        return Unit.INSTANCE;
    }
}
