/*
 * Coroutine body that loads every stored user property row and turns each into a typed
 * UserProperty, logging before and after. Each row holds a type tag string and a value string. The
 * tag picks the property class through the enum ordinal, and the value is parsed to suit that
 * class. It runs without suspending, and it reads the same tag and value columns that
 * SaveUserProperty writes.
 */
package app.storage.dao;

import collections.CollectionUtils2;
import converters.CursorMapper;
import core.IllegalStateError;
import core.Unit;
import coroutines.Continuation;
import functions.Function2;
import intrinsics.CoroutineSingletons;
import lambdas.SuspendLambda;
import timber.log.Timber;
import app.dispatch4.DispatchLambda;
import properties.FreeDaysActiveProperty;
import properties.LoggedInProperty;
import properties.RegionProperty;
import properties.UserProperty;
import querying.QueryBuilder;
import results.ResultKt;
import scopes.CoroutineScope;
import app.statistics2.UserPropertyTable;

import java.util.ArrayList;

public final class LoadUserProperties extends SuspendLambda implements Function2 {
    public final StatisticsApi database;

    public LoadUserProperties(StatisticsApi statisticsApi, Continuation continuation) {
        super(2, continuation);
        this.database = statisticsApi;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadUserProperties(this.database, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadUserProperties) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        Timber.d("UserPropertyDao", "getAllUserProperties()");
        ArrayList b = QueryBuilder.query(-1499545174, this.database.userPropertyDb.queries, this.database.userPropertyDb.driver, "UserProperty.sq", "selectAll", "SELECT * FROM userPropertyTable", new DispatchLambda(13, new CursorMapper(11))).executeAsList();
        ArrayList arrayList = new ArrayList(CollectionUtils2.collectionSizeOrDefault(b, 10));
        for (UserPropertyTable userPropertyTable : (ArrayList<UserPropertyTable>) b) {
            String str = userPropertyTable.userPropertyTypeTag;
            String str2 = userPropertyTable.value;
            // Enum valueOf throws IllegalArgumentException for a tag that names no
            // UserPropertyType constant, which aborts the whole load rather than skipping the row.
            int ordinal = UserPropertyType.valueOf(str).ordinal();
            UserProperty freeDaysActiveProperty;
            // Ordinal 0 maps to a region string, 1 to the free-days flag and 2 to the logged-in
            // flag, and any other ordinal throws. The mapping follows the enum's declaration
            // order, so reordering its constants changes which class each stored tag produces.
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        throw new IllegalStateError(1);
                    }
                    // parseBoolean gives true only for the text "true" in any letter case.
                    // Anything else, such as "1" or an empty value, reads as false.
                    freeDaysActiveProperty = new LoggedInProperty(Boolean.parseBoolean(str2));
                } else {
                    freeDaysActiveProperty = new FreeDaysActiveProperty(Boolean.parseBoolean(str2));
                }
            } else {
                // The region value is kept as the raw stored string with no parsing or checking.
                freeDaysActiveProperty = new RegionProperty(str2);
            }
            arrayList.add(freeDaysActiveProperty);
        }
        // The log line shows the whole converted list, so it prints every stored property value.
        Timber.d("UserPropertyDao", "getAllUserProperties() fetched " + arrayList);
        return arrayList;
    }
}
