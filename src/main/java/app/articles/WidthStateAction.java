/*
 * Each run writes a new Z0.f_2, built from the captured width, into the state. A fresh object is
 * stored every time, even when the width is unchanged.
 */
package app.articles;

import U.MutableState;
import Oc.Function0;
import Ac.Unit;

public final class WidthStateAction implements Function0 {
    public final float width;
    public final MutableState state;

    public WidthStateAction(float width, MutableState state) {
        this.width = width;
        this.state = state;
    }

    @Override // Oc.Function0
    public final Object invoke() {
        this.state.setValue(new Z0.f_2(this.width));
        return Unit.a;
    }
}
