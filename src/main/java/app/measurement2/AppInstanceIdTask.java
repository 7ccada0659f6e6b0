/*
 * Runs one of three lookups on a Callable worker, picked by taskType, and returns the result to
 * the caller. Types 0 and 1 take a TaskContext in firstArg and check the main thread first; type 0
 * wraps the holder's id for the event's appId in a TaskResult, and type 1 reads from the database.
 * Any other type takes a ComponentHolder directly and returns a value only when consent allows it.
 */
package app.measurement2;

import java.util.concurrent.Callable;

import checks.Checks;

public final class AppInstanceIdTask implements Callable
{
    public final int taskType;
    public final Object secondArg;
    public final Object firstArg;

    /**
     * The argument order (taskType, firstArg, secondArg) differs from the order the fields are
     * declared in, so callers must follow this signature.
     */
    public AppInstanceIdTask(int taskType, Object firstArg, Object secondArg)
    {
        this.taskType = taskType;
        this.secondArg = secondArg;
        this.firstArg = firstArg;
    }

    @Override
    public final Object call()
    {
        switch (this.taskType)
        {
            case 0:
            {
                TaskContext taskContext = (TaskContext) this.firstArg;
                taskContext.holder.assertMainThread();
                EventData eventData = (EventData) this.secondArg;
                String result = taskContext.holder.getAppInstanceId(eventData.appId);
                TaskResult callableResult = new TaskResult(result);
                return callableResult;
            }
            case 1:
            {
                TaskContext taskContext = (TaskContext) this.firstArg;
                ComponentHolder holder = taskContext.holder;
                holder.assertMainThread();
                DbHelper database = holder.database;
                // The database must be initialized before the query runs.
                ComponentHolder.requireInitialized(database);
                return database.queryAppInstanceId((String) this.secondArg);
            }
            default:
            {
                    // Unlike types 0 and 1, firstArg here is the holder itself, not a TaskContext.
                    ComponentHolder holder = (ComponentHolder) this.firstArg;
                    EventData eventData = (EventData) this.secondArg;
                    String appId = eventData.appId;
                    Checks.notNull(appId);
                    ConsentSettings settings = holder.getConsentSettings(appId);
                    ConsentType type = ConsentType.ANALYTICS_STORAGE;
                    // Both the stored settings for the app and the event's own consent, read
                    // through ofPercentage(100, ...), must grant analytics storage; if either
                    // refuses, no value is returned.
                    if (settings.hasConsent(type) && ConsentSettings.ofPercentage(100, eventData.consent).hasConsent(type))
                    {
                        return holder.createAppInstanceState(eventData).getValue();
                    } else
                    {
                        // A refusal is logged at info level and null is returned, so callers must
                        // handle null.
                        holder.getLogger().info.log("Analytics storage consent denied. Returning null app instance id");
                        return null;
                    }
            }
        }
    }
}
