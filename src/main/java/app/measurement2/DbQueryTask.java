/*
 * Runs a database read on a Callable worker, picked by taskType. Each branch asserts the main
 * thread through the context's holder and checks that the database is initialized. Only then does
 * it query with the stored appId, origin and param. Types 0 and 1 return queryCount and type 2 and
 * above return queryRows, so types 0 and 1 give the same result, as do types 2 and higher.
 */
package app.measurement2;

import java.util.concurrent.Callable;

public final class DbQueryTask implements Callable
{
    public final int taskType;
    public final String appId;
    public final String origin;
    public final String param;
    public final TaskContext context;

    /**
     * taskType comes last here, so code that builds this task must pass the three strings before
     * it.
     */
    public DbQueryTask(TaskContext context, String appId, String origin, String param, int taskType)
    {
        this.taskType = taskType;
        this.appId = appId;
        this.origin = origin;
        this.param = param;
        this.context = context;
    }

    @Override
    public final Object call()
    {
        switch(this.taskType)
        {
            case 0:
                // Every branch reads the holder afresh from the context, so a replaced holder is
                // picked up when call runs.
                TaskContext taskContext = this.context;
                ComponentHolder holder = taskContext.holder;
                holder.assertMainThread();
                DbHelper database = holder.database;
                ComponentHolder.requireInitialized(database);
                // Count query for types 0 and 1.
                return database.queryCount(appId, origin, param);
        case 1:
            TaskContext taskContext1 = this.context;
            ComponentHolder holder1 = taskContext1.holder;
            holder1.assertMainThread();
            DbHelper database1 = holder1.database;
            ComponentHolder.requireInitialized(database1);
            return database1.queryCount(appId, origin, param);
        case 2:
            TaskContext taskContext2 = this.context;
            ComponentHolder holder2 = taskContext2.holder;
            holder2.assertMainThread();
            DbHelper database2 = holder2.database;
            ComponentHolder.requireInitialized(database2);
            // Row query for type 2 and for every higher type.
            return database2.queryRows(appId, origin, param);
        default:
            TaskContext taskContext3 = this.context;
            ComponentHolder holder3 = taskContext3.holder;
            holder3.assertMainThread();
            DbHelper database3 = holder3.database;
            ComponentHolder.requireInitialized(database3);
            return database3.queryRows(appId, origin, param);
        }

    }
}
