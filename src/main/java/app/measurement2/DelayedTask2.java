/*
 * Base for work that is posted to the main looper after a delay. Subclasses supply runTask, and
 * the PostedRunnable built in the constructor holds this instance. All instances share one lazily
 * created static handler, so cancel and schedule act only on this instance's own postTask.
 * lastRunTime is zero when nothing is scheduled and otherwise holds the wall-clock time of the
 * last schedule call.
 */
package app.measurement2;

import android.os.Handler;

import checks.Checks;
import handlers.MainThreadHandler;
import tasks.PostedRunnable;

public abstract class DelayedTask2
{
    /**
     * Shared by every subclass instance and volatile, so the double-checked creation in getHandler
     * publishes it safely.
     */
    public static volatile MainThreadHandler handler;
    public final PostedRunnable postTask;
    public final AppContext context;
    public volatile long lastRunTime;

    public abstract void runTask();

    public DelayedTask2(AppContext context)
    {
        Checks.notNull(context);
        this.context = context;
        postTask = new PostedRunnable(15, this, context, false);
    }

    public final void cancel()
    {
        lastRunTime = 0L;
        getHandler().removeCallbacks(postTask);
    }

    public final void schedule(long time)
    {
        // Clearing any earlier post first means at most one run is pending, and a negative time
        // therefore acts as a plain cancel.
        cancel();
        if(time < 0L)
        {
            return;
        }
        AppContext context = this.context;
        context.getClock().getClass();
        lastRunTime = System.currentTimeMillis();
        // postDelayed returns false when the post is rejected; the failure is only logged, and
        // lastRunTime stays set.
        if(!getHandler().postDelayed(postTask, time))
        {
            context.getLogger().error.logError(Long.valueOf(time), "Failed to schedule delayed post. time");
        }
    }

    public final Handler getHandler()
    {
        MainThreadHandler handler;
        if(DelayedTask2.handler != null)
        {
            handler = DelayedTask2.handler;
        } else
        {
            // The lock is taken only while the handler is missing, and the null test is repeated
            // inside it so that two threads cannot each create one.
            synchronized(DelayedTask2.class)
            {
                if(DelayedTask2.handler == null)
                {
                    DelayedTask2.handler = new MainThreadHandler(context.getContext().getMainLooper(), 1);
                }
                handler = DelayedTask2.handler;
                return handler;
            }
        }
        return handler;
    }
}
