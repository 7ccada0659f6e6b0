/*
 * Gives stats trackers a shared dispatcher: handleEvent tests the event's type against
 * filteredEvents() and calls the numbered onEvent method whose number equals that type's ordinal.
 * Subclasses override only the numbered methods they support and list the matching types in
 * filteredEvents(). A listed type whose method is not overridden falls to reportUnhandled, which
 * writes a debug log line naming the concrete tracker class. Session, flush and property hooks are
 * empty by default, so a subclass may ignore them without any log. The base class holds no fields;
 * provider and withEnabled are left to each subclass.
 */
package stats

import errors.IllegalStateError
import timber.log.Timber

/**
 * Base for stats trackers: every `onEvent...` method reports the event as unhandled
 * unless a subclass overrides it.
 */
abstract class StatsEventBase : StatisticsTracker {

    /**
     * Each subclass names the analytics backend it feeds; nothing in this class reads the value.
     */
    abstract val provider: AnalyticsProvider

    /**
     * Takes the wanted enabled state and returns a tracker; whether that is this instance or a new
     * one is up to the subclass, and nothing in this class calls it.
     */
    abstract fun withEnabled(enabledValue: Boolean): StatsEventBase

    /**
     * Session and flush hooks default to silent no-ops, unlike the onEvent methods, so a subclass
     * that skips them leaves no log trace.
     */
    open fun onSessionStart() {}
    open fun onSessionEnd() {}
    open fun onFlush() {}

    @Synchronized
    open fun setUserProperty2(userPropertyName: String?, userPropertyValue: String) {
    }

    @Synchronized
    open fun setUserProperties(mapProperties: LinkedHashMap<String, Any>?) {
    }

    open fun setProperties(mapPropertiesPerEvent: LinkedHashMap<String, Any>?) {
    }

    /**
     * Routes the event to the `onEvent...` method matching its type's ordinal,
     * but only when the type is among [filteredEvents].
     */
    fun handleEvent(statsEventData: StatsEventData) {
        // filteredEvents() is called again on every event, so a subclass may return a set that
        // changes over time; a type missing from it is dropped with no log and no exception.
        val events = filteredEvents()
        val type = statsEventData.type
        // The membership test runs before the ordinal switch, so an ordinal with no branch only
        // throws when its type is listed as filtered.
        if (events.contains(type)) {
            // Routing depends on enum declaration order: inserting, removing or reordering
            // constants shifts ordinals and silently sends events to other methods. Example: a
            // type with ordinal 41 reaches onEvent41; if a constant is inserted before it, that
            // same type gets ordinal 42 and reaches onEvent42 instead.
            when (type.ordinal) {
                0 -> onEvent0(statsEventData)
                1 -> onEvent1(statsEventData)
                2 -> onEvent2(statsEventData)
                3 -> onEvent3(statsEventData)
                4 -> onEvent4(statsEventData)
                5 -> onEvent5(statsEventData)
                6 -> onEvent6(statsEventData)
                7 -> onEvent7(statsEventData)
                8 -> onEvent8(statsEventData)
                9 -> onEvent9(statsEventData)
                10 -> onEvent10(statsEventData)
                11 -> onEvent11(statsEventData)
                12 -> onEvent12(statsEventData)
                13 -> onEvent13(statsEventData)
                14 -> onEvent14(statsEventData)
                15 -> onEvent15(statsEventData)
                16 -> onEvent16(statsEventData)
                17 -> onEvent17(statsEventData)
                18 -> onEvent18(statsEventData)
                19 -> onEvent19(statsEventData)
                20 -> onEvent20(statsEventData)
                21 -> onEvent21(statsEventData)
                22 -> onEvent22(statsEventData)
                23 -> onEvent23(statsEventData)
                24 -> onEvent24(statsEventData)
                25 -> onEvent25(statsEventData)
                26 -> onEvent26(statsEventData)
                27 -> onEvent27(statsEventData)
                28 -> onEvent28(statsEventData)
                29 -> onEvent29(statsEventData)
                30 -> onEvent30(statsEventData)
                31 -> onEvent31(statsEventData)
                32 -> onEvent32(statsEventData)
                33 -> onEvent33(statsEventData)
                34 -> onEvent34(statsEventData)
                35 -> onEvent35(statsEventData)
                36 -> onEvent36(statsEventData)
                37 -> onEvent37(statsEventData)
                38 -> onEvent38(statsEventData)
                39 -> onEvent39(statsEventData)
                40 -> onEvent40(statsEventData)
                41 -> onEvent41(statsEventData)
                42 -> onEvent42(statsEventData)
                43 -> onEvent43(statsEventData)
                44 -> onEvent44(statsEventData)
                45 -> onEvent45(statsEventData)
                46 -> onEvent46(statsEventData)
                47 -> onEvent47(statsEventData)
                48 -> onEvent48(statsEventData)
                49 -> onEvent49(statsEventData)
                50 -> onEvent50(statsEventData)
                51 -> onEvent51(statsEventData)
                52 -> onEvent52(statsEventData)
                53 -> onEvent53(statsEventData)
                54 -> onEvent54(statsEventData)
                55 -> onEvent55(statsEventData)
                56 -> onEvent56(statsEventData)
                57 -> onEvent57(statsEventData)
                58 -> onEvent58(statsEventData)
                59 -> onEvent59(statsEventData)
                60 -> onEvent60(statsEventData)
                61 -> onEvent61(statsEventData)
                62 -> onEvent62(statsEventData)
                63 -> onEvent63(statsEventData)
                64 -> onEvent64(statsEventData)
                65 -> onEvent65(statsEventData)
                66 -> onEvent66(statsEventData)
                67 -> onEvent67(statsEventData)
                68 -> onEvent68(statsEventData)
                69 -> onEvent69(statsEventData)
                70 -> onEvent70(statsEventData)
                71 -> onEvent71(statsEventData)
                72 -> onEvent72(statsEventData)
                73 -> onEvent73(statsEventData)
                74 -> onEvent74(statsEventData)
                75 -> onEvent75(statsEventData)
                76 -> onEvent76(statsEventData)
                77 -> onEvent77(statsEventData)
                78 -> onEvent78(statsEventData)
                79 -> onEvent79(statsEventData)
                80 -> onEvent80(statsEventData)
                81 -> onEvent81(statsEventData)
                82 -> onEvent82(statsEventData)
                83 -> onEvent83(statsEventData)
                84 -> onEvent84(statsEventData)
                85 -> onEvent85(statsEventData)
                86 -> onEvent86(statsEventData)
                87 -> onEvent87(statsEventData)
                88 -> onEvent88(statsEventData)
                89 -> onEvent89(statsEventData)
                90 -> onEvent90(statsEventData)
                91 -> onEvent91(statsEventData)
                92 -> onEvent92(statsEventData)
                93 -> onEvent93(statsEventData)
                94 -> onEvent94(statsEventData)
                95 -> onEvent95(statsEventData)
                96 -> onEvent96(statsEventData)
                // Ordinals 0 through 97 are covered, 98 branches in all. A 99th constant at
                // ordinal 98 would fall to the else branch and throw IllegalStateError, but only
                // if its type is filtered, so adding a constant needs a new branch and a matching
                // open method.
                97 -> onEvent97(statsEventData)
                else -> throw IllegalStateError(1)
            }
        }
    }

    /**
     * The order in which the onEvent methods are declared has no effect on dispatch; only the
     * number in the name, matched in handleEvent, decides which type reaches which method.
     */
    open fun onEvent41(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    /** Logs that the event type is filtered for this tracker but has no implementation. */
    fun reportUnhandled(statsEventData: StatsEventData) {
        // reportUnhandled is final, so every default onEvent method logs this same text; a
        // subclass changes the behaviour only by overriding the onEvent method itself.
        val type = statsEventData.type
        // javaClass is the runtime class, so the log names the concrete subclass rather than
        // StatsEventBase.
        val simpleName = javaClass.simpleName
        // Debug-level Timber call: it is emitted only when a Timber tree is planted and nothing is
        // thrown, so without a tree an unimplemented filtered event leaves no trace.
        Timber.d(
            "SharedStatsEventMethods Stats -> StatsEvent " +
                "$type in filteredList of $simpleName but method not implemented"
        )
    }

    /**
     * Receives events whose type has ordinal 63, the 64th declared constant, and only when that
     * type is filtered.
     */
    open fun onEvent63(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent42(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent65(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent43(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent64(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent45(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent66(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent46(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    /**
     * If a subclass overrides this method but leaves the matching type out of filteredEvents(),
     * handleEvent never reaches the override.
     */
    open fun onEvent69(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent47(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent67(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    /**
     * Every onEvent method is public, so a direct call from outside reaches it without the
     * filteredEvents() check that handleEvent performs.
     */
    open fun onEvent96(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent70(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent48(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent71(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent49(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent68(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent50(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent51(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent72(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent52(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent73(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent53(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent74(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    /**
     * The event is passed on unchanged to reportUnhandled, which reads only its type; the default
     * touches no other field of StatsEventData.
     */
    open fun onEvent76(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent54(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent75(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent55(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent77(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent56(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent78(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent79(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent93(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent80(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent94(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent81(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent91(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent82(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent92(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent57(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent58(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent83(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent59(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent90(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent89(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent60(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent86(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    /**
     * An override that calls super.onEvent21 also runs reportUnhandled, so the log then reports
     * the event as unimplemented even though it was handled.
     */
    open fun onEvent21(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent87(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent95(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent88(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent22(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    /**
     * Ordinal 0 belongs to the first declared constant; it is dispatched under the same filter
     * rule as every other number.
     */
    open fun onEvent0(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent84(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent23(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent1(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent85(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent24(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent2(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent25(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent61(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent26(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent3(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent27(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent4(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent28(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent5(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent29(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent6(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent30(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent7(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent31(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent8(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent32(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent9(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent33(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent10(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent34(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent11(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent35(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent12(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    /**
     * The highest number dispatched: ordinal 97 is the 98th constant and the last one handleEvent
     * maps before its else branch.
     */
    open fun onEvent97(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent13(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent14(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent36(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent15(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent37(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent16(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent38(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent17(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent39(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent18(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    /**
     * Although declared near the end, this method is still reached from the ordinal-44 branch;
     * moving methods within the class never changes routing.
     */
    open fun onEvent44(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent19(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent20(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    open fun onEvent40(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

    /**
     * The last declared default: like the rest it only logs, so a filtered type that reaches it
     * reports itself once per event and processing continues without an error.
     */
    open fun onEvent62(statsEventData: StatsEventData) {
        reportUnhandled(statsEventData)
    }

}
