/*
 * Resumption record for BaseRequest.execute. On each resume it keeps the value in result, sets a
 * flag bit in stateBits and calls outer.execute with a null first argument and itself.
 */
package app.network2;

import app.coroutines.impl.ContinuationImpl;

import app.retry.RetryPolicy;

public final class RetryContinuation extends ContinuationImpl {
    public final BaseRequest outer;
    public RetryPolicy request;
    public Object result;
    public BaseRequest this$0;
    public int stateBits;

    public RetryContinuation(BaseRequest baseRequest, ContinuationImpl continuation) {
        super(continuation);
        this.outer = baseRequest;
    }

    @Override // app.coroutines.impl.ContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Integer.MIN_VALUE is the sign bit 0x80000000, and OR leaves the low 31 bits as they
        // were; for example, 2 becomes 0x80000002.
        this.stateBits |= Integer.MIN_VALUE;
        return this.outer.execute(null, this);
    }
}
