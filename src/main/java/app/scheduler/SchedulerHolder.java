/*
 * Exposes the main-thread scheduler as a plain Scheduler, read from MainScheduler.MAIN_SCHEDULER
 * in a static block. A null result or any throwable raised during that read is rethrown through
 * ExceptionHelper.wrap.
 */
package app.scheduler;

import errors.ExceptionHelper;

import reactive.Scheduler;

public abstract class SchedulerHolder {

    public static final Scheduler SCHEDULER;

    static {
        SchedulerImpl defaultOrSthElse;
        try {
            defaultOrSthElse = MainScheduler.MAIN_SCHEDULER;

            if (defaultOrSthElse == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
        } catch (Throwable ex) {
            throw ExceptionHelper.wrap(ex);
        }

        SCHEDULER = defaultOrSthElse;
    }

}
