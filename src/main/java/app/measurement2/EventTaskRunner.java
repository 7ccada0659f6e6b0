/*
 * Routes one app lifecycle event to the ComponentHolder on a worker, picked by taskType. Each
 * branch asserts the main thread first. Types 3, 4 and 5 also need the executor to be running, the
 * app to be initialized and a non-empty appId. Type 4 runs batched data cleanup gated by flags,
 * and type 5 runs the removal and update handlers in that order.
 */
package app.measurement2;

import checks.Checks;

public final class EventTaskRunner implements Runnable
{
    public final int taskType;
    public EventData event;
    public TaskContext taskContext;

    /**
     * This constructor leaves event and taskContext null, so both must be assigned before run.
     */
    public EventTaskRunner(int taskType)
    {
        this.taskType = taskType;
    }

    @SuppressWarnings({"SameParameterValue"})
    public EventTaskRunner(TaskContext taskContext, EventData event, int taskType)
    {
        this.taskType = taskType;
        this.event = event;
        this.taskContext = taskContext;
    }

    @Override
    public final void run()
    {
        switch(this.taskType)
        {
            case 0:
            {
                TaskContext taskContext = this.taskContext;
                EventData event = this.event;
                ComponentHolder holder = taskContext.holder;
                holder.assertMainThread();
                holder.handleAppRemoved(event);
            }
            break;
            case 1:
            {
                TaskContext taskContext = this.taskContext;
                EventData event = this.event;
                ComponentHolder holder = taskContext.holder;
                holder.assertMainThread();
                holder.handleAppUpdated(event);
            }
            break;
            case 2:
            {
                TaskContext taskContext = this.taskContext;
                taskContext.holder.assertMainThread();
                // Passes this.event directly; the handler decides what a null event means.
                taskContext.holder.handleAppStarted(event);
            }
            break;
            case 3:
            {
                ComponentHolder holder = this.taskContext.holder;
                holder.assertMainThread();
                EventData incomingData = this.event;
                Executor executor = holder.getExecutor();
                executor.assertRunning();
                holder.checkAppInitialized();
                Checks.notEmpty(incomingData.appId);
                holder.createAppInstanceState(incomingData);
            }
            break;
            case 4:
            {
                ComponentHolder holder = this.taskContext.holder;
                holder.assertMainThread();
                EventData event = this.event;
                Executor executor = holder.getExecutor();
                executor.assertRunning();
                holder.checkAppInitialized();
                Checks.notNull(event);
                String appId = event.appId;
                Checks.notEmpty(appId);
                // With the cleanup flag off, type 4 does only the checks above and deletes
                // nothing.
                if(holder.getFlags().getBoolean(null, Constants.DATA_CLEANUP_FLAG))
                {
                    boolean cleanupByAge = holder.getFlags().getBoolean(null, Constants.CLEANUP_BY_AGE_FLAG);
                    int i = 0;
                    if(cleanupByAge)
                    {
                        holder.getClock().getClass();
                        long currentTimeMillis = System.currentTimeMillis();
                        int maxIterations = holder.getFlags().getInt(null, Constants.CLEANUP_MAX_ITERATIONS);
                        holder.getFlags();
                        // Example: a current time of 1,000,000,000 and a retention of 86,400,000
                        // give a cutoff of 913,600,000, and rows older than that are eligible.
                        long cutoff = currentTimeMillis - (Long) Constants.DATA_RETENTION_MILLIS.get(null);
                        // Delete in batches until nothing is left or the limit is reached
                        for(; i < maxIterations && holder.deleteOldRows(cutoff, null); i++) {}
                    } else
                    {
                        holder.getFlags();
                        // The per-app path ignores age and passes a cutoff of 0 with the appId.
                        // Each loop stops early once deleteOldRows returns false, and a limit of 0
                        // deletes nothing.
                        long maxIterations = ((Integer) Constants.APP_CLEANUP_MAX_ITERATIONS.get(null)).intValue();
                        for(; i < maxIterations && holder.deleteOldRows(0L, appId); i++) {}
                    }
                    // The follow-up cleanup runs after the batch deletes, and only if its own flag
                    // is set.
                    if(holder.getFlags().getBoolean(null, Constants.CLEANUP_FOLLOWUP_FLAG))
                    {
                        holder.runCleanup();
                    }
                }
            }
            break;
            case 5:
            {
                ComponentHolder holder = this.taskContext.holder;
                holder.assertMainThread();
                EventData incomingData = this.event;
                Executor executor = holder.getExecutor();
                executor.assertRunning();
                holder.checkAppInitialized();
                Checks.notEmpty(incomingData.appId);
                // The removal handler runs before the update handler for the same event.
                holder.handleAppRemoved(incomingData);
                holder.handleAppUpdated(incomingData);
            }
            break;
            default:
            {
                TaskContext taskContext = this.taskContext;
                taskContext.holder.assertMainThread();
                taskContext.holder.handleAppStopped(event);
            }
            break;
        }
    }
}
