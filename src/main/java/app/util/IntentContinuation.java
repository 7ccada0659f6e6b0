/*
 * Keeps the intents, activity, action and label saved across suspension points of
 * FeedbackMailer.createIntent, and re-enters that method with itself on each resumption.
 */
package app.util;

import android.content.Intent;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.mvp.BaseActivity;

public final class IntentContinuation extends ContinuationImpl {
    public Intent intent;
    public Intent pendingIntent;
    public Intent resultIntent;
    public BaseActivity session;
    public final FeedbackMailer owner;
    public String action;
    public Object result;
    public int state;

    public IntentContinuation(FeedbackMailer feedbackMailer, ContinuationImpl continuation) {
        super(continuation);
        this.owner = feedbackMailer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flags the label so the owner's state machine resumes instead of starting over
        this.state |= Integer.MIN_VALUE;
        // Passes null and this object, so createIntent resumes with the result stored above and
        // the label flag set.
        return this.owner.createIntent(null, this);
    }
}
