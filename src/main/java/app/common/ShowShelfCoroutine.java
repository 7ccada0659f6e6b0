/*
 * Suspend lambda that starts GridShelfActivity for a given id, using the title from a
 * DashboardWidgetConfig. The start happens within its single step.
 */
package app.common;

import android.app.Activity;

import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity;

import app.model.api.DashboardWidgetConfig;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ShowShelfCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DashboardWidgetConfig config;
    public final int id;
    public final Activity activity;

    public ShowShelfCoroutine(Activity activity, int id, DashboardWidgetConfig config, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.id = id;
        this.config = config;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The copy keeps activity, id and config and binds them to the new continuation.
        return new ShowShelfCoroutine(this.activity, this.id, this.config, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ShowShelfCoroutine) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed Result resumed into the lambda is rethrown, so the activity is not started.
        ResultKt.throwOnFailure(obj);
        int ignored = GridShelfActivity.ZERO;
        String title = this.config.getTitle();
        // Passes the stored Activity, the id and the title, plus the literal booleans true and
        // false. The title is read from config when the lambda runs, not when it is built.
        GridShelfActivity.start(this.activity, this.id, title, true, false);
        return Unit.INSTANCE;
    }
}
