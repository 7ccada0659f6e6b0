/*
 * Deletes one file in a coroutine and logs the outcome with the item's description. create copies
 * the file and item into a fresh instance for each run, and invoke builds that instance and runs
 * it at once with Unit. The body never suspends, so one invokeSuspend call does all the work.
 */
package app.download;

import app.content.LoadableItem;

import timber.log.Timber;


import java.io.File;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class DeleteFileTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final File file;
    public final LoadableItem issue;

    public DeleteFileTask(File file, LoadableItem loadableItem, Continuation continuation) {
        super(2, continuation);
        this.file = file;
        this.issue = loadableItem;
    }

    public final Continuation create(Object obj, Continuation continuation) {
        return new DeleteFileTask(this.file, this.issue, continuation);
    }

    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a CoroutineScope or the cast throws; the body does not use
        // the scope.
        return ((DeleteFileTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure.
        ResultKt.throwOnFailure(obj);
        // File.delete returns false instead of throwing when nothing was removed, such as for a
        // missing file. The result is only logged, never returned.
        boolean delete = this.file.delete();
        Timber.v("download -> IssueLoader -> " + this.issue.describe() + ": Delete finished = " + delete + " - " + this.file);
        return Unit.INSTANCE;
    }
}
