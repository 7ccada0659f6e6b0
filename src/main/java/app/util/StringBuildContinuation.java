/*
 * Saves the feed URL, device info, context, four string builders and the resume label across
 * suspension points of FeedbackMailer.buildMessage, and re-enters that method with itself whenever
 * the suspended call completes.
 */
package app.util;

import android.content.Context;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.model.api.Device;

public final class StringBuildContinuation extends ContinuationImpl {
    public String feedUrl;
    public Device feedInfo;
    public Context context;
    public StringBuilder linkBuilder;
    public StringBuilder descriptionBuilder;
    public StringBuilder textBuilder;
    public StringBuilder titleBuilder;
    public int state;
    public final FeedbackMailer owner;
    public Object result;
    public int resultState;

    public StringBuildContinuation(FeedbackMailer feedbackMailer, ContinuationImpl continuation) {
        super(continuation);
        this.owner = feedbackMailer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flags the label so the owner's state machine resumes instead of starting over
        this.resultState |= Integer.MIN_VALUE;
        // Passes null and this object, so buildMessage resumes with the result stored above and
        // the label flag set.
        return this.owner.buildMessage(null, this);
    }
}
