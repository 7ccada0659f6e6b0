package app.util;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds the label and key of UrlHelper.resolveUrl across suspensions.
 */
public final class RepositoryContinuation extends ContinuationImpl {
    public int state;
    public Object result;
    public String key;

    public final UrlHelper repository;

    public RepositoryContinuation(UrlHelper repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flags the label so the repository's state machine resumes instead of starting over
        this.state |= Integer.MIN_VALUE;
        return this.repository.resolveUrl(null, this);
    }
}
