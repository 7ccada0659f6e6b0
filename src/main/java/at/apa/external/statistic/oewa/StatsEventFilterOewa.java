/*
 * Defines the Oewa event filter. Its default list holds only the article and PDF page present
 * events, and it is built on its own rather than narrowed from the shared default list.
 */
package at.apa.external.statistic.oewa;

import at.apa.external.statistic.shared.StatsEvent;
import at.apa.external.statistic.shared.StatsEventFilter;

import java.util.Set;

import kotlin.collections.SetsKt;

public interface StatsEventFilterOewa extends StatsEventFilter {

	@Override
	Set<StatsEvent> getEventFilterList();

	final class DefaultImpls {
		public static Set<StatsEvent> getEventFilterList(StatsEventFilterOewa $this) {
			return SetsKt.setOf(StatsEvent.PresentArticle, StatsEvent.PresentPDFPage);
		}
	}
}
