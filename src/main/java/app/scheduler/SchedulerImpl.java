/*
 * Single Scheduler class with two behaviours picked by kind. Kind 0 treats target as an Android
 * Handler and posts runnables as asynchronous messages; any other kind treats target as an
 * Executor. createWorker and schedule2 switch on kind, while scheduleDirect handles only kind 1
 * itself. Work comes back as a Disposable, or as EmptyDisposable when an executor rejects it.
 */
package app.scheduler;

import android.os.Handler;
import android.os.Message;

import disposables.Disposable;
import disposables.DisposableReference;

import disposal.DisposableHelper;
import disposal.EmptyDisposable;

import executors.DelayHelper;
import executors.DelayedRunnable;
import executors.ExecutorRunnable;
import executors.ExecutorWorker;
import executors.ScheduledTask;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import navigation.NavigationHelper;

import reactive.Scheduler;
import reactive.Worker;

import tasks.TaskRunnable;

public final class SchedulerImpl extends Scheduler {

    /**
     * 0 selects the Handler path. createWorker and schedule2 treat every non-zero value as the
     * executor path, while scheduleDirect does so only for 1.
     */
    public final int kind;
    /**
     * A Handler when kind is 0, otherwise an Executor; a mismatch throws ClassCastException at the
     * cast.
     */
    public final Object target;

    public SchedulerImpl(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Worker createWorker() {

        switch (kind) {
            case 0:
                // Kind 0 gets a HandlerWorker on the same Handler, so its work can be cancelled in
                // bulk by token.
                return new HandlerWorker(((Handler) target));
            default:
                return new ExecutorWorker(((Executor) target));
        }

    }

    @Override
    public final Disposable schedule2(Runnable run, long delay, TimeUnit unit) {

        switch (kind) {
            case 0:
                // Both arguments are checked before anything is posted, so a null throws with
                // nothing enqueued.
                if (run == null) {
                    throw new NullPointerException("run == null");
                }
                if (unit == null) {
                    throw new NullPointerException("unit == null");
                }

                ScheduledRunnable scheduled = new ScheduledRunnable(((Handler) target), run);

                // Unlike HandlerWorker, this message carries no token object, so it can only be
                // cancelled through the returned ScheduledRunnable.
                Message message = Message.obtain(((Handler) target), scheduled);

                message.setAsynchronous(true);

                ((Handler) target).sendMessageDelayed(message, unit.toMillis(delay));

                return scheduled;
            default:
                // Executor path. A ScheduledExecutorService applies the delay itself; a plain
                // Executor has the delay counted on DelayHelper.SCHEDULER, with a TaskRunnable
                // wrapping the DelayedRunnable.
                Objects.requireNonNull(run, "run is null");

                Executor executor = (Executor) target;
                Disposable d;
                if (executor instanceof ScheduledExecutorService) {
                    try {
                        ScheduledTask task = new ScheduledTask(run, false);
                        Future<?> future = ((ScheduledExecutorService) executor).schedule(task, delay, unit);
                        // setFuture ties the returned task to the future of its scheduled run.
                        task.setFuture(future);
                        d = task;
                    } catch (RejectedExecutionException ex) {
                        // Rejection is reported to NavigationHelper.onError and yields
                        // EmptyDisposable instead of throwing.
                        NavigationHelper.onError(ex);
                        d = EmptyDisposable.INSTANCE;
                    }
                } else {
                    DelayedRunnable periodic = new DelayedRunnable(run);
                    Disposable delayed = DelayHelper.SCHEDULER.schedule2(new TaskRunnable(6, this, periodic), delay, unit);
                    DisposableReference d2 = periodic.timed;
                    // The delay's disposable is placed in the DelayedRunnable's timed reference,
                    // so the returned DelayedRunnable also holds the pending delay.
                    DisposableHelper.replace(d2, delayed);
                    d = periodic;
                }
                return d;
        }
    }

    @Override
    public Disposable scheduleDirect(Runnable run) {

        switch (kind) {
            // Kind 1 runs at once. An ExecutorService gets a ScheduledTask linked to its Future;
            // any other executor gets an ExecutorRunnable.
            case 1:
                Executor executor = ((Executor) target);
                Disposable d;
                try {
                    if (executor instanceof ExecutorService) {
                        ScheduledTask task = new ScheduledTask(run, false);
                        task.setFuture(((ExecutorService) executor).submit(task));
                        d = task;
                    } else {
                        ExecutorRunnable trw = new ExecutorRunnable(run);
                        executor.execute(trw);
                        d = trw;
                    }
                } catch (RejectedExecutionException ex) {
                    NavigationHelper.onError(ex);
                    d = EmptyDisposable.INSTANCE;
                }
                return d;
            default:
                // Kind 0 and kinds above 1 fall back to the base class's scheduleDirect.
                return super.scheduleDirect(run);
        }
    }
}
