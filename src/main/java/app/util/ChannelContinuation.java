/*
 * Holds the saved locals and resume label for a suspending CrashlyticsKeys.refresh call, and sends
 * each resumption back into refresh with itself as the continuation.
 */
package app.util;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import x9.b_2;

public final class ChannelContinuation extends ContinuationImpl {
    public b_2 channel;
    public b_2 cursor;
    public b_2 source;
    public String key;
    public int state;
    public final CrashlyticsKeys owner;
    public Object result;
    public int resultState;

    public ChannelContinuation(CrashlyticsKeys crashlyticsKeys, ContinuationImpl continuation) {
        super(continuation);
        this.owner = crashlyticsKeys;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Stored so refresh can read the outcome of the step it was waiting on.
        this.result = result;
        // Flags the label so the owner's state machine resumes instead of starting over
        this.resultState |= Integer.MIN_VALUE;
        return this.owner.refresh(this);
    }
}
