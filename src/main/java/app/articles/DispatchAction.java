package app.articles;

import Oc.Function0;
import Ac.Unit;

/**
 * Runs the wrapped Function0 and returns Unit. Every kind value takes the same path, so kind does
 * not change what invoke does.
 */
public final class DispatchAction implements Function0 {
    public final int kind;
    public final Function0 action;

    public DispatchAction(int kind, Function0 function0) {
        this.kind = kind;
        this.action = function0;
    }

    @Override // Oc.Function0
    public final Object invoke() {
        int kind = this.kind;
        Function0 function0 = this.action;
        switch (kind) {
            case 0:
                function0.invoke();
                return Unit.a;
            default:
                function0.invoke();
                return Unit.a;
        }
    }
}
