/*
 * Coroutine body that emits the ShowError maintenance UI event. create always builds a new
 * instance with arity 2, whatever arity this one was built with. invoke creates that instance,
 * runs its body once and returns Unit. The body ignores its argument and only checks that it was
 * resumed successfully before emitting.
 */
package app.settings;

import core.Unit;

import coroutines.Continuation;

import intrinsics.CoroutineSingletons;

import continuations.SuspendLambda;

import functions.Function2;

import results.ResultKt;

import app.model.api.BookmarkList;

import id.DispatcherHolder;

import maintenance.MaintenanceUiEvent;

import maintenance.ShowError;

public final class ReleaseSessionLambda extends SuspendLambda implements Function2 {

    public ReleaseSessionLambda(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ReleaseSessionLambda(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a BookmarkList or this cast throws ClassCastException, even
        // though the body never reads it.
        ReleaseSessionLambda releaseSessionLambda = (ReleaseSessionLambda) create((BookmarkList) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        releaseSessionLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        DispatcherHolder events = MaintenanceUiEvent.events;
        MaintenanceUiEvent.emit(ShowError.INSTANCE);
        return Unit.INSTANCE;
    }
}
