/*
 * Besides the result and state counter it keeps a name, an item list, a locale flag and a Device;
 * on resume it sets the counter's top bit and re-enters buildWidgetUrl with null, false and null
 * plus this object.
 */
package app.util;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import app.model.api.Device;

import java.util.List;

/**
 * Holds the suspended state of UrlHelper.buildWidgetUrl across suspension points.
 */
public final class LoadListContinuation extends ContinuationImpl {
    public String name;
    public List items;
    public boolean locale;
    public Device device;
    public Object pendingResult;
    public int continuationState;
    public final UrlHelper owner;

    public LoadListContinuation(UrlHelper owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.pendingResult = result;
        this.continuationState |= Integer.MIN_VALUE;
        return this.owner.buildWidgetUrl(null, false, null, this);
    }

}
