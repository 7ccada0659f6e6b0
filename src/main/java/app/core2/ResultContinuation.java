/*
 * Continuation with the empty context. When resumed, it clears delegate and keeps the resumed
 * value in result for later reading; delegateOwner is not touched here.
 */
package app.core2;

import app.coroutines.Continuation;
import app.coroutines.CoroutineContext;
import app.coroutines.EmptyCoroutineContext;

import app.sync.Owner;

public final class ResultContinuation implements Continuation {
    public Continuation delegate;
    public Owner delegateOwner;
    public Object result;

    @Override // app.coroutines.Continuation
    public final CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override // app.coroutines.Continuation
    public final void resumeWith(Object obj) {
        this.delegate = null;
        this.result = obj;
    }
}
