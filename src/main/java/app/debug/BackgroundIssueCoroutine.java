/*
 * Kotlin suspend lambda written out as a class, launched from the notification test listener to
 * send one background issue push away from the click handler. create builds a fresh instance bound
 * to the same activity, and invoke runs create and then invokeSuspend. Its body has no suspension
 * point, so it completes in its first run.
 */
package app.debug;

import at.apa.pdfwlclient.R;
import at.apa.pdfwlclient.util.dev.NotificationTestActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class BackgroundIssueCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final NotificationTestActivity activity;

    public BackgroundIssueCoroutine(NotificationTestActivity notificationTestActivity, Continuation<Object> continuation) {
        // Arity 2 matches Function2, which takes a scope and a continuation.
        super(2, continuation);
        this.activity = notificationTestActivity;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // The scope argument is ignored, and only the activity carries over to the new instance.
        return (Continuation) new BackgroundIssueCoroutine(this.activity, (Continuation) continuation);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        return ((BackgroundIssueCoroutine) (Object) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure before any work; the method then
        // returns Unit directly and never the suspended marker.
        ResultKt.throwOnFailure(result);
        // The empty third argument gives a push without an image URL, matching "(no img)" in the
        // title.
        this.activity.sendBackgroundPush("2388779", "2388779 Issue Background (no img)" + this.activity.getString(R.string.notification_with_image), "");
        return Unit.INSTANCE;
    }
}
