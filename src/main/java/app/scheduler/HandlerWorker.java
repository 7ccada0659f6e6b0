/*
 * Worker that posts runnables to an Android Handler as asynchronous messages. Each message is
 * tagged with the worker itself as its token, so one dispose call can drop all pending work. A
 * volatile flag stops further scheduling once disposed.
 */
package app.scheduler;

import android.os.Handler;
import android.os.Message;

import disposables.Disposable;

import disposal.EmptyDisposable;

import java.util.concurrent.TimeUnit;

import reactive.Worker;

public final class HandlerWorker extends Worker {

    public final Handler handler;

    /**
     * Volatile, so a dispose on one thread is seen by schedule on another.
     */
    public volatile boolean disposed;

    public HandlerWorker(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void dispose() {
        disposed = true;
        // Removes every pending callback and message whose obj is this worker, which is everything
        // schedule posted.
        handler.removeCallbacksAndMessages(this);
    }

    @Override
    public final boolean isDisposed() {
        return disposed;
    }

    @Override
    public final Disposable schedule(Runnable run, long delay, TimeUnit unit) {
        if (unit == null) {
            throw new NullPointerException("unit == null");
        }

        if (disposed) {
            return EmptyDisposable.INSTANCE;
        }

        ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);

        Message message = Message.obtain(handler, scheduled);
        message.obj = this; // Used as token for batch disposal of this worker's runnables.

        // Asynchronous messages are not held back by synchronization barriers in the looper's
        // queue.
        message.setAsynchronous(true);

        handler.sendMessageDelayed(message, unit.toMillis(delay));

        // Re-check disposed state for removing in case we were racing a call to dispose().
        if (disposed) {
            // Removing by the wrapper covers a dispose that ran before the message was enqueued
            // and so could not remove it by token.
            handler.removeCallbacks(scheduled);
            return EmptyDisposable.INSTANCE;
        }

        return scheduled;
    }
}
