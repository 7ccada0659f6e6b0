/*
 * Coroutine body run by ScrollNode.bringIntoView, with the coroutine scope as its receiver. It
 * launches two sibling coroutines in that scope: one gets the node, the destination Coordinator
 * held in scope and the rectangle loader, the other gets the node and the DialogAction callback.
 * create copies the captured values into a fresh instance and stores the scope, so invoke has to
 * pass through create before invokeSuspend reads receiver.
 */
package app.layout2;

import app.core2.Unit;

import app.lambda.Coordinator;
import app.lambda.DefinitionLoader;

import Ca.DialogAction;

import Ec.Continuation;

import Fc.CoroutineSingletons;

import Gc.SuspendLambda;

import Oc.Function2;

import Uc.ResultKt;

import fd.CoroutineLauncher;
import fd.CoroutineScope;

public final class SuspendAction extends SuspendLambda implements Function2 {
    public final DefinitionLoader block;
    public final DialogAction callback;
    public final Coordinator scope;
    public final ScrollNode node;
    public Object receiver;

    public SuspendAction(ScrollNode node, Coordinator scope, DefinitionLoader block, DialogAction callback, Continuation completion) {
        // Arity 2: the coroutine scope and the continuation.
        super(2, completion);
        this.node = node;
        this.scope = scope;
        this.block = block;
        this.callback = callback;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        SuspendAction suspendAction = new SuspendAction(this.node, this.scope, this.block, this.callback, completion);
        suspendAction.receiver = value;
        return suspendAction;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((SuspendAction) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume result before anything is launched.
        ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.receiver;
        CoroutineLauncher.launch(coroutineScope, null, null, new BookmarksAdapter(this.node, this.scope, this.block, null), 3);
        // The second launch's return value becomes this body's result.
        return CoroutineLauncher.launch(coroutineScope, null, null, new BookmarksViewListener(this.node, this.callback, null), 3);
    }
}
