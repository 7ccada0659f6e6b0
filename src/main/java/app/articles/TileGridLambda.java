package app.articles;

import g0.Modifier;
import Oc.Function1;
import Oc.Function2;
import Ac.Unit;
import U.s_2;

/**
 * Re-runs NewsTilesKt.SectionContent with the values captured at construction. The flag passed on
 * is changed with its low bit set, for example 6 becomes 7, wrapped by U.c_2.y. The second invoke
 * argument must be an Integer and its value is not used.
 */
public final class TileGridLambda implements Function2 {
    public final boolean enabled;
    public final int changed;
    public final Modifier modifier;
    public final ReadyState readyState;
    public final Function1 callback;
    public final Function1 secondCallback;

    public TileGridLambda(Modifier modifier, ReadyState readyState, Function1 callback, Function1 secondCallback, boolean enabled, int changed) {
        this.modifier = modifier;
        this.readyState = readyState;
        this.callback = callback;
        this.secondCallback = secondCallback;
        this.enabled = enabled;
        this.changed = changed;
    }

    @Override // Oc.Function2
    public final Object invoke(Object p1, Object p2) {
        s_2 composer = (s_2) p1;
        ((Integer) p2).intValue();
        NewsTilesKt.SectionContent(this.modifier, this.readyState, this.callback, this.secondCallback, this.enabled, composer, U.c_2.y(this.changed | 1));
        return Unit.a;
    }
}
