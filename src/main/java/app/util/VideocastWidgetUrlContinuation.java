/*
 * Carries only the delivered result and the state counter; resuming sets the counter's top bit and
 * re-enters getDashboardVideocastWidgetUrl with a null argument and this object.
 */
package app.util;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds the suspended state of UrlHelper.getDashboardVideocastWidgetUrl across suspension
 * points.
 */
public final class VideocastWidgetUrlContinuation extends ContinuationImpl {
    public Object pendingResult;
    public int continuationState;
    public final UrlHelper owner;

    public VideocastWidgetUrlContinuation(UrlHelper owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.pendingResult = result;
        this.continuationState |= Integer.MIN_VALUE;
        return this.owner.getDashboardVideocastWidgetUrl(null, this);
    }

}
