package de.daltalix.lib.iomb.measurements;

import java.util.ArrayList;
import java.util.List;

import de.daltalix.lib.iomb.IOMBViewEvent;
import de.daltalix.lib.iomb.measurements.iombat.IOMBATSetup;

/**
 * Stand-in for de.infonline.lib.iomb.measurements.Measurement of the INFOnline IOMb SDK
 * (anonymised as de.daltalix.lib, not served here): one measurement session. No network: logged
 * events are kept in memory.
 */
public class Measurement {

    private final IOMBATSetup setup;
    private final List<IOMBViewEvent> events = new ArrayList<>();

    public Measurement(IOMBATSetup setup) {
        this.setup = setup;
    }

    public IOMBATSetup getSetup() {
        return setup;
    }

    public synchronized void logEvent(IOMBViewEvent event) {
        events.add(event);
    }

    public synchronized List<IOMBViewEvent> getLoggedEvents() {
        return new ArrayList<>(events);
    }
}
