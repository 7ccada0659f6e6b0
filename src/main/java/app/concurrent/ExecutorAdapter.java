/*
 * Adapts several kinds of target to Executor, with kind choosing how execute forwards each
 * runnable. Kind 0 posts to an AsyncExecutorHolder's mainHandler, kinds 1 and 3 post to an e_2
 * built on a looper, and kind 2 hands the runnable to the Q0() result of an A0_2. Any other kind
 * wraps the runnable in X7.b_2 and passes it to a target Executor.
 */
package app.concurrent;

import android.os.Looper;

import c8.e_2;

import java.util.concurrent.Executor;

import app.measurement2.A0_2;

public final class ExecutorAdapter implements Executor {
    public final int kind;
    /**
     * The type of target must match kind, or execute fails with a ClassCastException on its first
     * call.
     */
    public final Object target;

    public ExecutorAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public ExecutorAdapter(Looper looper) {
        this.kind = 1;
        this.target = new e_2(looper, 3);
    }

    /**
     * Kind 3 always posts onto the main looper's thread, whatever thread calls execute.
     */
    public ExecutorAdapter() {
        this.kind = 3;
        e_2 mainThreadHandler = new e_2(Looper.getMainLooper());
        Looper.getMainLooper();
        this.target = mainThreadHandler;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (kind) {
            default: {
                ((Executor)target).execute(new X7.b_2(runnable, 2));
                return;
            }
            case 3: {
                ((e_2)target).post(runnable);
                return;
            }
            case 2: {
                ((A0_2)target).Q0().H1(runnable);
                return;
            }
            case 1: {
                ((e_2)target).post(runnable);
                return;
            }
            case 0: 
        }
        ((AsyncExecutorHolder)target).mainHandler.post(runnable);
    }
}
