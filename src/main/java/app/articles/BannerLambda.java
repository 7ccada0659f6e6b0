/*
 * Re-runs NewsTilesKt.NewsContent with the five values captured at construction. The second invoke
 * argument is only unboxed, so it must be an Integer; the flag passed on is always U.c_2.y(1). The
 * trailing constructor int is not stored.
 */
package app.articles;

import Oc.Function1;
import Oc.Function2;
import Ac.Unit;
import U.s_2;

public final class BannerLambda implements Function2 {
    public final boolean flag;
    public final float fraction;
    public final boolean enabled;
    public final UiState state;
    public final Function1 onEvent;

    public BannerLambda(boolean flag, float fraction, boolean enabled, UiState state, Function1 onEvent, int unused) {
        this.flag = flag;
        this.fraction = fraction;
        this.enabled = enabled;
        this.state = state;
        this.onEvent = onEvent;
    }

    @Override // Oc.Function2
    public final Object invoke(Object p1, Object p2) {
        s_2 composer = (s_2) p1;
        ((Integer) p2).intValue();
        NewsTilesKt.NewsContent(this.flag, this.fraction, this.enabled, this.state, this.onEvent, composer, U.c_2.y(1));
        return Unit.a;
    }
}
