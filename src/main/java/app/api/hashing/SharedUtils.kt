/*
 * Top-level helpers exposed to Java as SharedUtils. The string helpers append their pieces to a
 * StringBuilder, often in an order that differs from the parameter order, and null parts print as
 * "null". Each hash helper performs one (hash + acc) * multiplier step, so calls can be chained,
 * as FloatPair does. The kind mappers accept 1 to 5, or 1 to 4, and throw NullPointerException for
 * anything else. logScreenEvents null-checks its event, then sends two Firebase events, each while
 * holding the tracker's lock.
 */
@file:JvmName("SharedUtils")

package app.api.hashing

import android.os.Bundle
import app.di.ActivityComponentHolder
import app.di.AppComponent
import app.di.ComponentProvider
import app.di.ServiceProvider
import app.events.EventLabel
import app.mvp.BaseActivity
import stats.StatsEventData
import com.google.firebase.analytics.FirebaseAnalytics
import kotlin.jvm.internal.Intrinsics
import tracking.firebase.FirebaseStatsTracker

// Shared helper functions used by multiple files

fun throwCastIfNotNull(value: Any?) {
    // Null passes silently; any non-null value, whatever its type, throws ClassCastException.
    if (value != null) {
        throw ClassCastException()
    }
}

/**
 * A null separator or suffix is appended as "null": (3, "/", 7, null) gives "3/7null".
 */
fun appendNumbered(builder: StringBuilder, first: Int, separator: String?, second: Int, suffix: String?) {
    builder.append(first)
    builder.append(separator)
    builder.append(second)
    builder.append(suffix)
}

/**
 * Unknown codes return the four-letter text "null", not a null reference.
 */
fun jsonTokenName(token: Int): String = when (token) {
    1 -> "BEGIN_ARRAY"
    2 -> "END_ARRAY"
    3 -> "BEGIN_OBJECT"
    4 -> "END_OBJECT"
    5 -> "NAME"
    6 -> "STRING"
    7 -> "NUMBER"
    8 -> "BOOLEAN"
    9 -> "NULL"
    10 -> "END_DOCUMENT"
    else -> "null"
}

// True for kinds 1 and 3, false for 2, 4 and 5
fun isFirstOrThirdKind(kind: Int): Boolean = when (kind) {
    // Kinds other than 1 to 5 throw NullPointerException instead of returning false.
    1 -> true
    2 -> false
    3 -> true
    4 -> false
    5 -> false
    else -> throw NullPointerException()
}

// True for kinds 1 and 2, false for 3, 4 and 5
fun isFirstOrSecondKind(kind: Int): Boolean = when (kind) {
    1, 2 -> true
    3, 4 -> false
    5 -> false
    else -> throw NullPointerException()
}

// Accepts only kinds 1 to 4
fun checkedKindValue(kind: Int): Int = when (kind) {
    // Returns the kind unchanged for 1 to 4, so checkedKindValue(3) is 3; 5 and any other kind
    // throw NullPointerException.
    1 -> 1
    2 -> 2
    3 -> 3
    4 -> 4
    else -> throw NullPointerException()
}

// True for kinds 1 to 4, false for 5
fun isBeforeFifthKind(kind: Int): Boolean = when (kind) {
    1, 2, 3, 4 -> true
    5 -> false
    else -> throw NullPointerException()
}

/**
 * Int.hashCode is the value itself, so hashInt(5, 10, 31) is (5 + 10) * 31 = 465; overflow wraps
 * silently.
 */
fun hashInt(value: Int, acc: Int, multiplier: Int): Int = (value.hashCode() + acc) * multiplier

/**
 * Boolean hashes are 1231 for true and 1237 for false, so hashBoolean(0, 31, true) is 38161.
 */
fun hashBoolean(acc: Int, multiplier: Int, value: Boolean): Int = (value.hashCode() + acc) * multiplier

fun hashString(acc: Int, value: String, multiplier: Int): Int = (value.hashCode() + acc) * multiplier

fun hashLong(value: Long, acc: Int, multiplier: Int): Int = (value.hashCode() + acc) * multiplier

fun hashValue(value: O0.S_2, acc: Int, multiplier: Int): Int = (value.hashCode() + acc) * multiplier

fun newBundle(event: StatsEventData?, paramName: String): Bundle {
    // Throws NullPointerException naming paramName if event is null; the returned Bundle is always
    // empty.
    Intrinsics.checkNotNullParameter(event, paramName)
    return Bundle()
}

fun newCastFailure(value: Any): ClassCastException = ClassCastException()

@Suppress("DEPRECATION")
fun bundleValue(
    bundle: Bundle?,
    bundleParamName: String,
    key: String?,
    keyParamName: String,
    lookupKey: String?,
): Any? {
    // Both bundle and key must be non-null, while the lookup itself uses lookupKey; Bundle.get
    // returns null for a missing key.
    Intrinsics.checkNotNullParameter(bundle, bundleParamName)
    Intrinsics.checkNotNullParameter(key, keyParamName)
    return bundle!!.get(lookupKey)
}

/**
 * The char goes last: (')', "id(", "5") gives "id(5)".
 */
fun concatWithChar(suffix: Char, prefix: String, text: String?): String =
    StringBuilder(prefix).append(text).append(suffix).toString()

fun appendActivityName(activity: BaseActivity, prefix: String): String =
    prefix + activity::class.java.simpleName

fun concatWithLabel(prefix: String, label: EventLabel?, first: String?, second: String?, third: String?): String =
    StringBuilder(prefix).append(label).append(first).append(second).append(third).toString()

fun concat4(prefix: String, first: String?, second: String?, third: String?): String =
    StringBuilder(prefix).append(first).append(second).append(third).toString()

fun concat5(prefix: String, first: String?, second: String?, third: String?, fourth: String?): String =
    StringBuilder(prefix).append(first).append(second).append(third).append(fourth).toString()

fun concatBuilder(prefix: String, builder: StringBuilder?): String =
    StringBuilder(prefix).append(builder as Any?).toString()

/**
 * flag is appended after both strings: ("x=", true, "a", "b") gives "x=abtrue".
 */
fun concatWithFlag(prefix: String, flag: Boolean, first: String?, second: String?): String =
    StringBuilder(prefix).append(first).append(second).append(flag).toString()

fun finishWithFlag(builder: StringBuilder, flag: Boolean, suffix: Char): String {
    // Mutates the given builder before returning its text.
    builder.append(flag)
    builder.append(suffix)
    return builder.toString()
}

fun singletonProvider(component: AppComponent, id: Int): qb.d_2 =
    qb.a_2.a(ServiceProvider(component, id, 0))

fun singletonComponentProvider(component: AppComponent, holder: ActivityComponentHolder, id: Int): qb.d_2 =
    qb.a_2.a(ComponentProvider(component, holder, id, 1))

fun startGroupWith(key: Int, composer: U.s_2, flags: Int, value: E0.i_2) {
    composer.h0(key)
    composer.b(value, flags)
}

fun logNumbered(number: Int, prefix: String, tag: String?) {
    // The message is prefix followed by number, so "page " and 3 give "page 3".
    z2.b_2.D(tag, StringBuilder(prefix).append(number).toString())
}

fun appendFormatted(value: Long, suffix: String?, builder: StringBuilder) {
    builder.append(n0.n_2.i(value) as Any?)
    builder.append(suffix)
}

// Logs the screen view and the additional "Open<Screen>Screen" event to Firebase
fun logScreenEvents(
    event: StatsEventData?,
    paramName: String,
    tracker: FirebaseStatsTracker,
    screenEvent: StatsEventData,
    additionalEvent: StatsEventData,
) {
    // event is only null-checked; the names sent come from screenEvent and additionalEvent.
    Intrinsics.checkNotNullParameter(event, paramName)
    // Each event is sent under its own lock on tracker, so another thread holding that lock can
    // run between the two.
    synchronized(tracker) {
        com.google.android.gms.internal.play_billing.u0_2.p(
            "Stats -> " + tracker.trackerType.name + " -> logFirebaseScreen: " + screenEvent.type.name,
        )
        val analytics: FirebaseAnalytics? = tracker.analytics
        // With no analytics instance, the debug line is still logged but nothing is sent.
        if (analytics != null) {
            val bundle = Bundle()
            // The screen_view event carries screenEvent's type name as screen_name.
            bundle.putString("screen_name", screenEvent.type.name)
            val measurement = analytics.a
            measurement.b(
                com.google.android.gms.internal.measurement.j0_2(measurement, null, "screen_view", bundle, false, 2),
            )
        }
    }
    synchronized(tracker) {
        // A type named Home yields "OpenHomeScreen", which is sent with no parameter bundle.
        val eventName = "Open" + additionalEvent.type.name + "Screen"
        com.google.android.gms.internal.play_billing.u0_2.p(
            "Stats -> " + tracker.trackerType.name + " -> logAdditionalFirebaseScreenEvent: " + eventName,
        )
        val analytics: FirebaseAnalytics? = tracker.analytics
        if (analytics != null) {
            val measurement = analytics.a
            measurement.b(
                com.google.android.gms.internal.measurement.j0_2(measurement, null, eventName, null, false, 2),
            )
        }
    }
}
