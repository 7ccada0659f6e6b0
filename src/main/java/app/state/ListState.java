/*
 * Holds three fixed lists and two pending lists of producers. lazyA and lazyB each wrap a
 * PendingFlush, with kind 0 for pendingA and kind 1 for pendingB. Both pending fields are
 * non-final because flushing replaces them with the empty list.
 */
package app.state;

import core.Lazy2;

import compose.ComposableFunctions;

import java.util.List;

public final class ListState {
    public final List stable;
    public final List incoming;
    public final List archived;
    public List pendingA;
    public List pendingB;
    public final Lazy2 lazyA;
    public final Lazy2 lazyB;

    public ListState(List stable, List incoming, List archived, List pendingA, List pendingB) {
        this.stable = stable;
        this.incoming = incoming;
        this.archived = archived;
        this.pendingA = pendingA;
        this.pendingB = pendingB;
        this.lazyA = ComposableFunctions.lazy(new PendingFlush(this, 0));
        this.lazyB = ComposableFunctions.lazy(new PendingFlush(this, 1));
    }
}
