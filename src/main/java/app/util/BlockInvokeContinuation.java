/*
 * Wraps one call of a NewsTickerItemClickHandler with a fixed argument as a two-parameter suspend
 * lambda, so the call can run as a coroutine body. invoke makes a fresh copy through create, runs
 * its body once and returns Unit.
 */
package app.util;

import Ac.Unit;
import Ec.Continuation;
import Fc.CoroutineSingletons;
import Gc.SuspendLambda;
import Oc.Function2;
import Uc.t_2;
import fd.CoroutineScope;
import newsticker2.NewsTickerItemClickHandler;

public final class BlockInvokeContinuation extends SuspendLambda implements Function2 {
    public final NewsTickerItemClickHandler block;
    public final Object argument;

    public BlockInvokeContinuation(NewsTickerItemClickHandler newsTickerItemClickHandler, Object argument, Continuation continuation) {
        super(2, continuation);
        this.block = newsTickerItemClickHandler;
        this.argument = argument;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The value parameter is ignored; the copy keeps the same handler and argument and only
        // takes the new continuation.
        return new BlockInvokeContinuation(this.block, this.argument, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        BlockInvokeContinuation blockInvokeContinuation = (BlockInvokeContinuation) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        // invokeSuspend returns Unit without a suspension marker, so its result is dropped and
        // Unit is returned here directly.
        blockInvokeContinuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        t_2.a0(result);
        this.block.invoke(this.argument);
        return Unit.INSTANCE;
    }
}
