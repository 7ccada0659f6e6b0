/*
 * Wraps a runnable posted to a Handler so that it can be cancelled as a Disposable. Any throwable
 * the runnable raises goes to NavigationHelper.onError instead of escaping to the looper thread.
 */
package app.scheduler;

import android.os.Handler;

import disposables.Disposable;

import navigation.NavigationHelper;

public final class ScheduledRunnable implements Runnable, Disposable {

    public final Handler handler;
    public final Runnable runnable;

    public volatile boolean disposed;

    public ScheduledRunnable(Handler handler, Runnable runnable) {
        this.handler = handler;
        this.runnable = runnable;
    }

    @Override
    public final void dispose() {
        // Removal is keyed on this wrapper, which is the callback the message holds. The disposed
        // flag is only reported and is not read by run.
        handler.removeCallbacks(this);
        disposed = true;
    }

    @Override
    public final boolean isDisposed() {
        return disposed;
    }

    @Override
    public final void run() {
        try {
            runnable.run();
        } catch (Throwable t) {
            NavigationHelper.onError(t);
        }
    }
}
