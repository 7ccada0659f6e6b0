/*
 * Implements SyncService by forwarding key listing and lookup to a Store and logging errors
 * through Timber. Jobs run as LaunchTask objects, stored in the binding's launches map under their
 * start value so that stopJob can find them.
 */
package app.sync;

import app.core.Config;
import app.core.Options;

import app.store.AccessibilityShelfFragment;
import app.store.PeriodOption;
import app.store.Store;

import app.widgetstate.DashboardWidgetBinding;

import fd.m0_2;
import fd.w_2;

import timber.log.Timber;

import java.util.LinkedHashMap;
import java.util.Set;

public final class SyncServiceImpl implements SyncService {
    public final Store delegate;
    public final DashboardWidgetBinding scope;

    public SyncServiceImpl(Store delegate, Config st, Options sk, DashboardWidgetBinding scope) {
        this.delegate = delegate;
        this.scope = scope;
    }

    @Override
    public Set getKeys() {
        return this.delegate.getKeys();
    }

    @Override
    public void close() {}

    @Override
    public void logWarning(String message) {}

    @Override
    public PeriodOption findEntry(String key) {
        return this.delegate.findEntry(key);
    }

    @Override
    public void logError(String tag, String message, Throwable throwable) {
        // The message goes in as the argument to %s, so percent signs inside it are printed rather
        // than read as format codes.
        Timber.tag(tag).e(throwable, "%s", message);
    }

    @Override
    public void startJob(int start, int end) {
        DashboardWidgetBinding scope = this.scope;
        LaunchTask task = new LaunchTask(scope, start, end);
        // The map key is start alone, so a second startJob with the same start replaces the stored
        // task, and stopJob then reaches only the newer one.
        Integer key = start;
        ((LinkedHashMap) scope.launches).put(key, task);
        ((w_2) scope.element).E0(((kd.c_2) scope.coroutineScope).a, task);
    }

    @Override
    public void stopJob(int id) {
        Integer key = id;
        // An id with no stored task does nothing. Otherwise the task is removed and flagged
        // cancelled, and its job is passed to l only if run has already launched it.
        LaunchTask task = (LaunchTask) ((LinkedHashMap) this.scope.launches).remove(key);
        if (task != null) {
            task.cancelled = true;
            m0_2 job = task.job;
            if (job != null) {
                job.l(AccessibilityShelfFragment.a);
            }
        }
    }
}
