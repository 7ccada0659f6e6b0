/*
 * Continuation for a suspending TtsEngine.prepare call. invokeSuspend stores the result it is
 * given and calls prepare on the held engine again, passing itself.
 */
package app.image.fetch;

import continuations.Continuation;

public final class FifthStepContinuation extends Continuation {
    public Object data;
    public int resumeState;
    public ImageFetcher widget;
    public TtsEngine engine;
    public final TtsEngine holder;

    public FifthStepContinuation(TtsEngine ttsEngine, Continuation continuation) {
        super(continuation);
        holder = ttsEngine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        data = obj;
        // ORing in Integer.MIN_VALUE sets the sign bit and keeps the lower bits of resumeState
        // unchanged.
        resumeState |= Integer.MIN_VALUE;
        return holder.prepare(this);
    }
}
