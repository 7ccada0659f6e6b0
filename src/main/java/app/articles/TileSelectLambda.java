/*
 * Sends a tile screen event chosen by kind to the callback. Kind 0 clears the state and sends
 * BookmarkDismissEvent. Kind 1 sends an OpenSearchEvent and any other kind an OpenPdfEvent, both
 * carrying the state's current value, which must be a String.
 */
package app.articles;

import Oc.Function0;
import Oc.Function1;
import U.MutableState;
import Ac.Unit;

public final class TileSelectLambda implements Function0 {
    public final Function1 callback;
    public final MutableState state;
    public final int kind;

    public TileSelectLambda(Function1 function1, MutableState mutableState, int kind) {
        this.kind = kind;
        this.callback = function1;
        this.state = mutableState;
    }

    @Override // Oc.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The state is written before the event is sent, so any listener reacting to the
                // event already sees the new Z0.f_2(0).
                this.state.setValue(new Z0.f_2(0));
                this.callback.invoke(BookmarkDismissEvent.INSTANCE);
                return Unit.a;
            case 1:
                this.callback.invoke(new OpenSearchEvent((String) state.getValue()));
                return Unit.a;
            default:
                this.callback.invoke(new OpenPdfEvent((String) state.getValue()));
                return Unit.a;
        }
    }
}
