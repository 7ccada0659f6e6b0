package newsticker2

/**
 * One entry of the news ticker list: a news item ([NewsAdapterItem]) or an ad ([AdAdapterItem]).
 * [NewsTickerAdapter] keeps its rows as these and picks the row type by the subclass.
 */
internal sealed class ListEntry
