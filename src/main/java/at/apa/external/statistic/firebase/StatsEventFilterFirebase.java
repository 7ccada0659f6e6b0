/*
 * Defines the Firebase event filter, whose default list is the shared default list minus five
 * events: the two present events and the three remote-logging and network-status events. The two
 * present events are exactly the set the Oewa filter keeps.
 */
package at.apa.external.statistic.firebase;

import at.apa.external.statistic.shared.StatsEvent;
import at.apa.external.statistic.shared.StatsEventFilter;

import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public interface StatsEventFilterFirebase extends StatsEventFilter {

	@Override
	Set<StatsEvent> getEventFilterList();

	final class DefaultImpls {
		public static Set<StatsEvent> getEventFilterList(StatsEventFilterFirebase $this) {
			// The shared default set is read-only, so it is copied into a mutable set before
			// anything is removed from it.
			Set mutableSet = CollectionsKt.toMutableSet(StatsEventFilter.DefaultImpls.getEventFilterList($this));
			mutableSet.removeAll(SetsKt.setOf(StatsEvent.PresentArticle, StatsEvent.PresentPDFPage, StatsEvent.ActivateRemoteLogging, StatsEvent.ChangeNetworkStatus, StatsEvent.DeactivateRemoteLogging));
			return mutableSet;
		}
	}
}
