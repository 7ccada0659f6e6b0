/*
 * Coroutine body that reads every row of the statistic payload table and returns the rows as
 * StatisticPayload objects carrying id, payload and timestamp. It never suspends, so the list is
 * returned straight from invokeSuspend rather than the suspended marker. For each continuation,
 * create builds a fresh instance holding the same database reference, and invoke chains create and
 * invokeSuspend with Unit as the resumed value.
 */
package app.storage.dao;

import app.articles.ActionFunction;
import collections.CollectionUtils2;
import core.Unit;
import coroutines.Continuation;
import functions.Function2;
import intrinsics.CoroutineSingletons;
import lambdas.SuspendLambda;
import queries.DatabaseConfig;
import querying.QueryBuilder;
import results.ResultKt;
import scopes.CoroutineScope;
import statistics.StatisticPayload;
import support.RowMapperLambda;
import app.statistics2.StatisticPayloadTable;

import java.util.ArrayList;

public final class LoadStatisticPayloads extends SuspendLambda implements Function2 {
    public final AppDatabase database;

    public LoadStatisticPayloads(AppDatabase appDatabase, Continuation continuation) {
        super(2, continuation);
        this.database = appDatabase;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadStatisticPayloads(this.database, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadStatisticPayloads) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the resumed value holds a failure, it is thrown here, before any query runs.
        ResultKt.throwOnFailure(obj);
        DatabaseConfig databaseConfig = this.database.config;
        // The fixed number, source file name and label travel with the SQL to the query builder.
        // The row mapper turns each cursor row into a table record, and executeAsList runs the
        // query immediately.
        ArrayList b = QueryBuilder.query(-1852074612, databaseConfig.queries, databaseConfig.driver, "StatisticPayload.sq", "selectAll", "SELECT * FROM statisticPayloadTable", new RowMapperLambda(1, new ActionFunction(1), databaseConfig)).executeAsList();
        // The output list is presized from the fetched list so the copy loop never has to grow it.
        ArrayList arrayList = new ArrayList(CollectionUtils2.collectionSizeOrDefault(b, 10));
        for (StatisticPayloadTable statisticPayloadTable : (ArrayList<StatisticPayloadTable>) b) {
            // Only the id, payload and timestamp columns are carried over, one output object per
            // row, in query order.
            arrayList.add(new StatisticPayload(statisticPayloadTable.id, statisticPayloadTable.payload, statisticPayloadTable.timestampUnixMillis));
        }
        return arrayList;
    }
}
