/*
 * Abstract serializable base for statistic events, exposing a Companion and a serializer created
 * lazily in publication mode from a FormatterProvider factory.
 */
package at.apa.quadano.data.model.statisticevent;

import app.api.hashing.FormatterProvider;

import app.core2.LazyThreadSafetyMode;

import app.ui4.ComposableFunctions;

import serialization.Serializable;

@Serializable
public abstract class StatisticEvent {
    public static final StatisticEvent$Companion Companion = new StatisticEvent$Companion();
    public static final Object serializer = ComposableFunctions.lazy(LazyThreadSafetyMode.PUBLICATION, new FormatterProvider(28));
    public StatisticEvent() {}

}
