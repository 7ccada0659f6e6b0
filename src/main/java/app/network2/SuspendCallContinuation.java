/*
 * Resumption record for NavigationHelper.suspendCall. Each resume stores the value in result, sets
 * the sign bit of stateBits and re-enters suspendCall with a null first argument and this object;
 * this$0 is not set here.
 */
package app.network2;

import app.coroutines.Continuation;
import app.coroutines.impl.ContinuationImpl;

import app.navigation.NavigationHelper;

public final class SuspendCallContinuation extends ContinuationImpl {
    public BaseRequest this$0;
    public Object result;
    public int stateBits;

    public SuspendCallContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override // app.coroutines.impl.ContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateBits |= Integer.MIN_VALUE;
        return NavigationHelper.suspendCall(null, this);
    }
}
