/*
 * Groups the executors used for background and main-thread work: a main-looper Handler, an
 * ExecutorAdapter that posts to it, and an i_2 built from the given ExecutorService, which the
 * scheduler is then derived from.
 */
package app.concurrent;

import E4.i_2;

import android.os.Handler;
import android.os.Looper;

import fd.C_2;
import fd.w_2;

import java.util.concurrent.ExecutorService;

public final class AsyncExecutorHolder {
    public final w_2 scheduler;
    public final i_2 executor;
    public final Handler mainHandler;
    public final ExecutorAdapter mainExecutor;

    public AsyncExecutorHolder(ExecutorService executorService) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.mainExecutor = new ExecutorAdapter(0, this);
        this.executor = new i_2(executorService, 0);
        // Must run after executor is assigned, because the scheduler is built from that field.
        this.scheduler = C_2.o(this.executor);
    }
}
