/*
 * Callback taking a composer and an Integer. Kind 0 either calls ItemCard.Content with the state
 * cast to ChannelState or calls Q on the composer, and kind 1 always calls ItemCard.Preview. The
 * constructor chosen fixes the kind, and both paths return C_2.a.
 */
package app.channel;

import Ac.C_2;

import U.s_2;

public final class StepFunction implements Oc.f_2 {
    public final int kind;
    public final Sink state;
    public final Oc.a_2 block;

    public StepFunction(Sink state, Oc.a_2 block) {
        this.kind = 0;
        this.state = state;
        this.block = block;
    }

    /**
     * The int argument is ignored; it only selects this overload, which sets kind 1.
     */
    public StepFunction(Sink state, Oc.a_2 block, int dummy) {
        this.kind = 1;
        this.state = state;
        this.block = block;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int kind = this.kind;
        s_2 composer2 = (s_2) composer;
        Integer value = (Integer) changed;
        switch (kind) {
            case 0:
                // Unboxing throws NullPointerException on a null Integer, and the cast below fails
                // if state is not a ChannelState. For changed 3 the test receives 1 and true; for
                // 2 it receives 0 and false.
                int i = value;
                // composes the content unless the composer may skip it
                if (composer2.N(i & 1, (i & 3) != 2)) {
                    ItemCard.Content((ChannelState) state, block, composer2, 0);
                } else {
                    composer2.Q();
                }
                return C_2.a;
            default:
                value.intValue();
                int i2 = U.c_2.y(1);
                ItemCard.Preview(state, block, composer2, i2);
                return C_2.a;
        }
    }
}
