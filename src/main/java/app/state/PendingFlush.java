/*
 * Drains one of a ListState's pending lists into a new list: kind 0 uses pendingA and any other
 * kind uses pendingB. Each pending element is a producer that is called once, in order, and the
 * lists it returns are concatenated. For example, producers yielding [a] and [b, c] give [a, b,
 * c]. The pending list is then replaced by the empty list, so a second call returns an empty
 * result.
 */
package app.state;

import collections.EmptyList;

import collections.ListAppender;

import functions.Function0;

import java.util.ArrayList;

import java.util.Collection;

import java.util.List;

public final class PendingFlush implements Function0 {
    public final int kind;
    public final ListState owner;

    public PendingFlush(ListState listState, int i) {
        this.kind = i;
        this.owner = listState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                ListState listState = this.owner;
                List iterable = listState.pendingA;
                Collection arrayList = new ArrayList();
                int size = iterable.size();
                for (int i2 = 0; i2 < size; i2++) {
                    ListAppender.addAll(arrayList, (Iterable) (List) ((Function0) iterable.get(i2)).invoke());
                }
                // The reset happens only after every producer has returned. If one throws,
                // pendingA keeps all its producers and nothing is returned.
                listState.pendingA = EmptyList.INSTANCE;
                return arrayList;
            }
            default: {
                ListState listState2 = this.owner;
                List iterable2 = listState2.pendingB;
                Collection arrayList2 = new ArrayList();
                int size2 = iterable2.size();
                for (int i4 = 0; i4 < size2; i4++) {
                    ListAppender.addAll(arrayList2, (Iterable) (List) ((Function0) iterable2.get(i4)).invoke());
                }
                // Same ordering as for pendingA: if a producer throws, pendingB is left unchanged.
                listState2.pendingB = EmptyList.INSTANCE;
                return arrayList2;
            }
        }
    }
}
