/*
 * Marks the IssueLoader as not running and logs the stop, inside a coroutine. The body never
 * suspends, so one invokeSuspend call completes it. create gives each run a fresh instance bound
 * to the same loader, and invoke runs that instance at once with Unit.
 */
package app.download;

import timber.log.Timber;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class StopDownloadTask extends SuspendLambda implements Function2 {
    public final IssueLoader this$0;

    public StopDownloadTask(IssueLoader issueLoader, Continuation continuation) {
        super(2, continuation);
        this.this$0 = issueLoader;
    }

    public final Continuation create(Object obj, Continuation continuation) {
        return new StopDownloadTask(this.this$0, continuation);
    }

    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a CoroutineScope or the cast throws; the body itself ignores
        // the scope.
        return ((StopDownloadTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if resumed with a failure, before any state is changed.
        ResultKt.throwOnFailure(obj);
        IssueLoader issueLoader = this.this$0;
        Timber.d("download -> IssueLoader -> stop");
        // Only the flag changes; nothing is cancelled or awaited here, so the effect on work
        // already running depends on code that reads running.
        issueLoader.running = false;
        return Unit.INSTANCE;
    }
}
