package de.daltalix.lib.iomb;

import de.daltalix.lib.iomb.measurements.Measurement;
import de.daltalix.lib.iomb.measurements.iombat.IOMBATSetup;

/**
 * Stand-in for de.infonline.lib.iomb.IOMB of the INFOnline IOMb SDK (anonymised as
 * de.daltalix.lib, not served here): creates a measurement for a setup. The measurement keeps
 * its events in memory (no network).
 */
public final class IOMB {

    private IOMB() {
    }

    public static Measurement create(IOMBATSetup setup) {
        return new Measurement(setup);
    }
}
