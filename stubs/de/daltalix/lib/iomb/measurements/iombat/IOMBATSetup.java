package de.daltalix.lib.iomb.measurements.iombat;

/**
 * Stand-in for de.infonline.lib.iomb.measurements.iombat.IOMBATSetup of the INFOnline IOMb SDK
 * (anonymised as de.daltalix.lib, not served here): the setup of an IOMb-AT (ÖWA) measurement.
 */
public final class IOMBATSetup {

    public final String baseUrl;
    public final String offerIdentifier;

    public IOMBATSetup(String baseUrl, String offerIdentifier) {
        this.baseUrl = baseUrl;
        this.offerIdentifier = offerIdentifier;
    }
}
