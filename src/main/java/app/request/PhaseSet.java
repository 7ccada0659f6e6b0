/*
 * Builds a PhasePipeline from one of two fixed five-phase lists chosen by index, and keeps that
 * index and a flag. The phase objects are shared statics, so every PhaseSet of the same kind
 * receives the same instances.
 */
package app.request;

import app.dispatch.PlayCoreLogger;

import Wb.PhasePipeline;

public final class PhaseSet extends PhasePipeline {
    /**
     * Before and State each exist twice as separate objects with equal labels, one for each list.
     */
    public static final PlayCoreLogger beforeAlternate = new PlayCoreLogger("Before", false, 4);
    public static final PlayCoreLogger beforeDefault = new PlayCoreLogger("Before", false, 4);
    public static final PlayCoreLogger engine = new PlayCoreLogger("Engine", false, 4);
    public static final PlayCoreLogger monitoring = new PlayCoreLogger("Monitoring", false, 4);
    public final boolean flag;
    public final int kind;
    public static final PlayCoreLogger receive = new PlayCoreLogger("Receive", false, 4);
    public static final PlayCoreLogger render = new PlayCoreLogger("Render", false, 4);
    public static final PlayCoreLogger send = new PlayCoreLogger("Send", false, 4);
    public static final PlayCoreLogger stateAlternate = new PlayCoreLogger("State", false, 4);
    public static final PlayCoreLogger stateDefault = new PlayCoreLogger("State", false, 4);
    public static final PlayCoreLogger transform = new PlayCoreLogger("Transform", false, 4);

    public PhaseSet(int index, boolean flag) {
        // Index 1 picks the alternate list; any other value, including 0 and negatives, picks the
        // default list.
        super(index == 1
                ? new PlayCoreLogger[]{beforeAlternate, stateAlternate, monitoring, engine, receive}
                : new PlayCoreLogger[]{beforeDefault, stateDefault, transform, render, send});
        this.kind = index;
        this.flag = flag;
    }

    @Override
    public boolean getFlag() {
        switch (this.kind) {
            default:
                return this.flag;
        }
    }
}
