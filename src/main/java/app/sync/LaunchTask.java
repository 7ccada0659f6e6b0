/*
 * Runnable queued by SyncServiceImpl.startJob. When run and not yet cancelled, it launches a
 * LaunchBlock, which receives this task, in the binding's coroutine scope. It keeps the returned
 * handle in job for stopJob to use.
 */
package app.sync;

import app.widgetstate.DashboardWidgetBinding;

import fd.B_2;
import fd.C_2;
import fd.u0_2;

public final class LaunchTask implements Runnable {
    public final DashboardWidgetBinding scope;
    public final int start;
    public final int end;
    public boolean cancelled;
    public u0_2 job;

    public LaunchTask(DashboardWidgetBinding scope, int start, int end) {
        this.scope = scope;
        this.start = start;
        this.end = end;
    }

    @Override
    public final void run() {
        // stopJob sets cancelled before touching job, so a task stopped before it runs launches
        // nothing and job stays null.
        if (this.cancelled) return;
        DashboardWidgetBinding scope = this.scope;
        kd.c_2 coroutineScope = (kd.c_2) scope.coroutineScope;
        LaunchBlock block = new LaunchBlock(this, scope, null);
        // starts the block right away on the calling thread
        this.job = C_2.y(coroutineScope, null, B_2.UNDISPATCHED,
                block, 1);
    }
}
