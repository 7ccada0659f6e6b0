/*
 * Enumerates the statistics backends, each with a flag saying whether it is consent-free; Oewa is
 * the only one set to true.
 */
package at.apa.external.statistic.shared;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum StatsFramework {
	Firebase(false),
	Ivw(false),
	MpsAnalytics(false),
	MpsServer(false),
	RemoteLog(false),
	Oewa(true),
	Mapp(false),
	Cxense(false),
	PianoAnalytics(false);

	/**
	 * Built once from values(), so getEntries always returns the same list in declaration order.
	 */
	private static final EnumEntries<StatsFramework> $ENTRIES = EnumEntriesKt.enumEntries(values());
	private final boolean isConsentFree;

	public static EnumEntries<StatsFramework> getEntries() {
		return $ENTRIES;
	}

	StatsFramework(boolean isConsentFree) {
		this.isConsentFree = isConsentFree;
	}

	public final boolean isConsentFree() {
		return this.isConsentFree;
	}
}
