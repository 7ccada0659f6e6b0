/*
 * Renders the current String in textState with w0_2.b. The two kinds differ only in the size value
 * passed, Y7.a_2.w(18) for kind 0 and Y7.a_2.w(14) for every other kind. The state is re-read on
 * each call, and its value must be a String or the cast fails.
 */
package app.articles;

import R.w0_2;
import U.s_2;
import U.MutableState;
import Ac.Unit;
import Oc.Function2;

public final class ItemProcessor implements Function2 {
    public final MutableState textState;
    public final int kind;

    public ItemProcessor(MutableState mutableState, int kind) {
        this.kind = kind;
        this.textState = mutableState;
    }

    @Override // Oc.Function2
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                s_2 composer = (s_2) p1;
                int intValue = ((Integer) p2).intValue();
                // N gets the low bit and whether the two low bits differ from 2. For intValue = 2
                // the second argument is false, and when N returns false only Q runs.
                if (!composer.N(intValue & 1, (intValue & 3) != 2)) {
                    composer.Q();
                    return Unit.a;
                }
                w0_2.b((String) this.textState.getValue(), null, 0L, Y7.a_2.w(18), new R0.j_2(0), R0.l.c, 0L, null, 0L, 2, false, 1, 0, null, composer, 199680, 3120, 120774);
                return Unit.a;
            default:
                s_2 composer2 = (s_2) p1;
                int intValue2 = ((Integer) p2).intValue();
                // Same gate as kind 0: intValue = 3 gives true for the second argument, intValue =
                // 2 gives false.
                if (!composer2.N(intValue2 & 1, (intValue2 & 3) != 2)) {
                    composer2.Q();
                    return Unit.a;
                }
                w0_2.b((String) this.textState.getValue(), null, 0L, Y7.a_2.w(14), new R0.j_2(0), R0.l.c, 0L, null, 0L, 2, false, 1, 0, null, composer2, 199680, 3120, 120774);
                return Unit.a;
        }
    }
}
