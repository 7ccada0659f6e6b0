/*
 * Bundles unrelated roles behind many interfaces, with the constructor's kind choosing which flag
 * or number b() reads. Instance methods cover media codec enumeration and capability checks,
 * turning a settings JSON into a settings object with an expiry time, logging activity results,
 * list preference summaries, building pairs and concurrent maps, and comparing available against
 * installed versions. The companion holds stateless helpers: epoch and LocalDate conversion in
 * DateHelper.zoneId, comma joining, a binary search over a newline separated sorted byte table,
 * piecewise linear interpolation, and fallback and retry choices for load errors. The mutable
 * instance slot is the only shared state.
 */
package app.livecontent

import timber.log.Timber

import android.content.Context
import android.content.Intent
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.os.Bundle
import android.text.TextUtils
import androidx.preference.ListPreference
import androidx.preference.Preference
import app.util.DateHelper
import at.apa.pdfwlclient.R
import com.google.android.gms.internal.measurement.I3_2
import com.google.android.gms.internal.measurement.K3_2
import com.google.android.gms.internal.measurement.T2_2
import com.google.android.gms.internal.measurement.V2_2
import com.google.android.gms.internal.measurement.a4_2
import com.google.android.gms.internal.measurement.c4_2
import com.google.android.gms.internal.measurement.f3_2
import com.google.android.gms.internal.measurement.g4_2
import com.google.android.gms.internal.measurement.h3_2
import com.google.android.gms.internal.measurement.i4_2
import com.google.firebase.components.ComponentRegistrar
import com.google.gson.internal.ObjectConstructor
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.time.Instant
import java.time.LocalDate
import java.util.ArrayList
import java.util.Arrays
import java.util.concurrent.ConcurrentSkipListMap
import org.json.JSONException
import org.json.JSONObject
import app.audio.AudioPlayerController
import app.audio.playlist.AudioListAdapter
import app.audio.podcast.PlaybackClickHandler
import app.push.PlaylistItem
import app.logging.AppLogger

/**
 * kind is fixed at construction and only steers b(); values 25 to 28 pick boolean flags and every
 * other value picks the numeric one.
 */
class AppServices(@JvmField val kind: Int) : h.b_2, J9.c_2, M2.t_2, N3.o_2, S3.c_2, V2.A_2, a8.c_2,
    ObjectConstructor<Any>, f4.b_2, hc.c_2, app.measurement2.C_2 {

    /**
     * Both arguments are ignored, so objects made this way have kind 3 and take the else branch of
     * b().
     */
    constructor(config: H4.b_2, factory: H4.f_2) : this(3)

    override fun c() {
    }

    /**
     * Valid indexes run from 0 up to, but not including, the count returned by n().
     */
    override fun d(i: Int): MediaCodecInfo {
        return MediaCodecList.getCodecInfoAt(i)
    }

    /**
     * Each branch calls get() on one holder and then reads a value from another; the else branch
     * narrows a Long with toInt(), which drops the high bits of values outside the Int range.
     */
    override fun b(): Any {
        when (kind) {
            25 -> {
                f3_2.b.get()
                return h3_2.a.a() as Boolean
            }
            26 -> {
                a4_2.b.get()
                return c4_2.a.a() as Boolean
            }
            27 -> {
                g4_2.b.get()
                return i4_2.a.a() as Boolean
            }
            28 -> {
                I3_2.b.get()
                return K3_2.b.a() as Boolean
            }
            else -> {
                T2_2.b.get()
                return (V2_2.U.a() as Long).toInt()
            }
        }
    }

    override fun m(str: String, codecCapabilities: MediaCodecInfo.CodecCapabilities): Boolean {
        return false
    }

    @Throws(JSONException::class)
    override fun f(timeProvider: AppServices, obj: JSONObject): J9.b_2 {
        // Missing keys fall back to defaults: cache 3600 s, 10 uploads per minute, backoff base
        // 1.2 and a 60 s backoff step.
        val optInt = obj.optInt("settings_version", 0)
        val optInt2 = obj.optInt("cache_duration", 3600)
        val optDouble = obj.optDouble("on_demand_upload_rate_per_minute", 10.0)
        val optDouble2 = obj.optDouble("on_demand_backoff_base", 1.2)
        val optInt3 = obj.optInt("on_demand_backoff_step_duration_seconds", 60)
        var sessionSettings: Jd.a_2
        // Without a "session" object, an empty JSONObject is queried so the default of 8 custom
        // exception events still applies.
        if (obj.has("session")) {
            sessionSettings = Jd.a_2(obj.getJSONObject("session").optInt("max_custom_exception_events", 8), 2)
        } else {
            sessionSettings = Jd.a_2(JSONObject().optInt("max_custom_exception_events", 8), 2)
        }
        // getJSONObject throws JSONException when "features" is absent, which is why the method
        // declares it; inside it only collect_reports defaults to true.
        val jSONObject = obj.getJSONObject("features")
        val featureFlags = F2.f_2(jSONObject.optBoolean("collect_reports", true), jSONObject.optBoolean("collect_anrs", false), jSONObject.optBoolean("collect_build_ids", false))
        // An explicit expires_at is used unchanged; otherwise expiry is now plus cache_duration in
        // ms, e.g. the default 3600 gives now + 3,600,000, with toLong() applied before
        // multiplying so large durations do not overflow Int.
        val settingsResult = if (obj.has("expires_at")) {
            J9.b_2(obj.optLong("expires_at"), sessionSettings, featureFlags, optDouble, optDouble2,
                optInt3)
        } else {
            J9.b_2(optInt2.toLong() * 1000 + System.currentTimeMillis(), sessionSettings, featureFlags, optDouble, optDouble2,
                optInt3)
        }
        return settingsResult
    }

    /**
     * The two names resolve to this class and its superclass, java.lang.Object, so the log line
     * reads "AppServices/Object" followed by the result code and intent.
     */
    override fun e(result: Any) {
        val activityResult = result as h.a_2
        val simpleName = AppServices::class.java.simpleName
        val simpleName2 = AppServices::class.java.superclass.simpleName
        val i = activityResult.a
        val intent = activityResult.b
        val logger = AppLogger.logger
        logger.info("onActivityResult (activityResultForOpeningAppAuth) in " + simpleName + "/" + simpleName2 + " : " + i + ", " + intent)
    }

    override fun k(i: Int, obj: Any){
    }

    /**
     * Returns true for just one pairing: feature "secure-playback" with MIME type "video/avc".
     */
    override fun i(s: String, str: String, codecCapabilities: MediaCodecInfo.CodecCapabilities): Boolean {
        return s == "secure-playback" && str == "video/avc"
    }

    /**
     * The casts throw ClassCastException if parent's c, d or e are not a Context, String and
     * A2.e_2.
     */
    override fun g(parent: H8.a_2): f4.c_2 {
        return g4.g_2(parent.c as Context, parent.d as String, parent.e as A2.e_2, parent.a, parent.b)
    }

    override fun n(): Int {
        return MediaCodecList.getCodecCount()
    }

    /**
     * Input must be an array of exactly two items; other sizes throw with the actual size, e.g.
     * "Array of size 2 expected but got 3".
     */
    override fun apply(t: Any): Any {
        val values = t as Array<*>
        if (values.size != 2) {
            throw IllegalArgumentException("Array of size 2 expected but got " + values.size)
        }
        return Pair(values[0], values[1])
    }

    override fun a() {
    }

    override fun h() {
    }

    /**
     * Each call yields a new, empty sorted map, so keys put into it must be mutually comparable.
     */
    override fun construct(): Any {
        return ConcurrentSkipListMap<Any, Any>()
    }

    /**
     * The summary is the entry label at the index of the current value; an unmatched value (index
     * -1) or an empty label yields the "not set" string instead.
     */
    override fun j(preference: Preference): CharSequence? {
        val listPreference = preference as ListPreference
        val value = listPreference.findIndexOfValue(listPreference.value)
        val charSequence: CharSequence? = if (value >= 0) listPreference.entries?.get(value) else null
        if (TextUtils.isEmpty(charSequence)) return listPreference.context.getString(R.string.not_set)
        val findIndexOfValue = listPreference.findIndexOfValue(listPreference.value)
        if (findIndexOfValue >= 0) {
            return listPreference.entries?.get(findIndexOfValue)
        }
        return null
    }

    override fun o(): Boolean {
        return false
    }

    companion object {
        /**
         * Exposed as a plain static field to Java callers; nothing here synchronizes reads or
         * writes.
         */
        @JvmField
        var instance: AppServices? = null

        @JvmStatic
        fun toEpochMillis(date: LocalDate?): Long? {
            return date?.atStartOfDay(DateHelper.zoneId)?.toInstant()?.toEpochMilli()
        }

        /**
         * Binary search over newline separated entries in [bytes] for the labels starting at [labelIndex],
         * joined with dots. Returns the matching entry or null.
         */
        @JvmStatic
        fun findMatch(bytes: ByteArray, labels: Array<ByteArray>, labelIndex: Int): String? {
            // Searches the half-open range [low, high); bytes must hold sorted entries, each
            // ending in a newline, including the last, because the scan for an entry's end stops
            // only at a newline byte.
            var low = 0
            var high = bytes.size
            while (low < high) {
                // The midpoint is moved back to the preceding newline, or to -1 at the start, so
                // start always lands on the first byte of the entry containing the midpoint.
                var newlineBefore = (low + high) / 2
                while (newlineBefore > -1 && bytes[newlineBefore] != 10.toByte()) {
                    newlineBefore--
                }
                val start = newlineBefore + 1
                // offset starts at 1, so each entry is taken to be at least one byte long; end
                // ends up at the entry's terminating newline.
                var offset = 1
                var end: Int
                while (true) {
                    end = start + offset
                    if (bytes[end] == 10.toByte()) {
                        break
                    }
                    offset++
                }
                val entryLength = end - start
                var currentLabel = labelIndex
                var expectDot = false
                var labelByteIndex = 0
                var entryByteIndex = 0
                var compareResult: Int
                // The query is the labels from labelIndex onward joined by '.', compared byte by
                // byte as unsigned values; a dot is inserted whenever one label is used up and
                // another follows.
                while (true) {
                    val labelByte: Int
                    if (expectDot) {
                        labelByte = '.'.code
                        expectDot = false
                    } else {
                        labelByte = labels[currentLabel][labelByteIndex].toInt() and 0xff
                    }
                    val entryByte = bytes[start + entryByteIndex].toInt() and 0xff
                    compareResult = labelByte - entryByte
                    if (compareResult != 0) {
                        break
                    }
                    entryByteIndex++
                    labelByteIndex++
                    if (entryByteIndex == entryLength) {
                        break
                    }
                    if (labels[currentLabel].size != labelByteIndex) {
                        continue
                    }
                    if (currentLabel == labels.size - 1) {
                        break
                    }
                    currentLabel++
                    labelByteIndex = -1
                    expectDot = true
                }
                // A positive result means the query sorts after this entry, so the search
                // continues past its newline; a negative one falls through and drops this entry
                // and everything after it.
                if (compareResult >= 0) {
                    if (compareResult > 0) {
                        low = end + 1
                        continue
                    }
                    // The prefixes match, so remaining lengths decide: query longer goes right,
                    // equal returns the entry, shorter goes left; e.g. labels ["co","uk"] against
                    // entry "co.uk" consumes all 5 bytes with nothing left on either side and
                    // matches.
                    val entryBytesLeft = entryLength - entryByteIndex
                    var labelBytesLeft = labels[currentLabel].size - labelByteIndex
                    for (index in currentLabel + 1 until labels.size) {
                        labelBytesLeft += labels[index].size
                    }
                    if (labelBytesLeft >= entryBytesLeft) {
                        if (labelBytesLeft <= entryBytesLeft) {
                            return String(bytes, start, entryLength, StandardCharsets.UTF_8)
                        }
                        low = end + 1
                        continue
                    }
                }
                high = newlineBefore
            }
            return null
        }

        /**
         * Maps [value] through the table [from] -> [to], interpolating linearly between entries
         * and scaling proportionally beyond the last entry.
         */
        @JvmStatic
        fun interpolate(value: Float, from: FloatArray, to: FloatArray): Float {
            // from must be sorted ascending for binarySearch; the lookup uses the magnitude and
            // the sign is applied at the end, so the mapping is odd-symmetric.
            val abs = Math.abs(value)
            val signum = Math.signum(value)
            val index = Arrays.binarySearch(from, abs)
            if (index >= 0) {
                return signum * to[index]
            }
            val insertionPoint = -(index + 1)
            val lowerIndex = insertionPoint - 1
            // Past the last entry the value is scaled by the last ratio; value still carries its
            // sign, so signum is not applied again. With from [1,2] and to [10,30], 4 maps to
            // 30/2*4 = 60.
            if (lowerIndex >= from.size - 1) {
                val lastFrom = from[from.size - 1]
                val lastTo = to[from.size - 1]
                if (lastFrom == 0.0f) {
                    return 0.0f
                }
                return lastTo / lastFrom * value
            }
            val startFrom: Float
            val endFrom: Float
            val startTo: Float
            val endTo: Float
            // Below the first entry the segment starts at the origin, so with the table above 0.5
            // maps to 5.
            if (lowerIndex == -1) {
                endFrom = from[0]
                endTo = to[0]
                startFrom = 0.0f
                startTo = 0.0f
            } else {
                startFrom = from[lowerIndex]
                endFrom = from[insertionPoint]
                startTo = to[lowerIndex]
                endTo = to[insertionPoint]
            }
            // Equal neighbours give fraction 0 rather than dividing by zero; the clamp keeps the
            // result inside the segment. With the table above, 1.5 gives fraction 0.5 and result
            // 20.
            val fraction = if (startFrom == endFrom) 0.0f else (abs - startFrom) / (endFrom - startFrom)
            return ((endTo - startTo) * Math.max(0.0f, Math.min(1.0f, fraction)) + startTo) * signum
        }

        @JvmStatic
        fun joinList(list: List<String>?): String? {
            // Items that contain commas do not survive a round trip through splitList, and an
            // empty string splits into one empty item.
            return list?.joinToString(",")
        }

        @JvmStatic
        fun splitList(s: String?): List<String>? {
            return s?.split(",")
        }

        @JvmStatic
        fun toLocalDate(millis: Long?): LocalDate? {
            if (millis != null) {
                return Instant.ofEpochMilli(millis).atZone(DateHelper.zoneId).toLocalDate()
            }
            return null
        }

        @JvmStatic
        fun fallbackSelectionFor(fallbackOptions: H8.L_2, loadErrorInfo: A.L0_2): E3.e_2? {
            // loadErrorInfo.c must be an IOException or the cast throws; only B2.z_2 errors with
            // one of the listed response codes can produce a selection.
            val exception = loadErrorInfo.c as IOException
            if (exception is B2.z_2) {
                val responseCode = exception.d
                if (responseCode == 403 || responseCode == 404 || responseCode == 410 || responseCode == 416 || responseCode == 500 || responseCode == 503) {
                    // Type 1 is checked first and gets 300000 ms; type 2 gets 60000 ms; if neither
                    // is available the result is null.
                    if (fallbackOptions.a(1)) {
                        return E3.e_2(1, 300000L)
                    }
                    if (fallbackOptions.a(2)) {
                        return E3.e_2(2, 60000L)
                    }
                }
            }
            return null
        }

        @JvmStatic
        fun retryDelayFor(loadErrorInfo: A.L0_2): Long {
            // The listed exception types, and any cause chain holding B2.l with code 2008, all
            // return the same negative constant instead of a delay.
            var cause: Throwable? = loadErrorInfo.c as IOException
            if (cause !is w2.K_2 && cause !is FileNotFoundException && cause !is B2.w_2
                && cause !is T2.n_2) {
                while (cause != null) {
                    if (cause is B2.l && cause.a == 2008) {
                        return -9223372036854775807L
                    }
                    cause = cause.cause
                }
                // The delay grows 1 s per attempt after the first and caps at 5 s: b=1 gives 0,
                // b=3 gives 2000, b=7 or more gives 5000.
                return Math.min((loadErrorInfo.b - 1) * 1000, 5000).toLong()
            }
            return -9223372036854775807L
        }
    }

    override fun r(context: Context, str: String, checkAvailabilityHelper: a8.b_2): V2.d_2 {
        val availabilityResult = V2.d_2()

        val versionNewest = checkAvailabilityHelper.c(context, str).also {
            availabilityResult.a = it
        }

        // The third argument to a() is true only when c() returned 0.
        val versionCurrent = if (versionNewest != 0) {
            checkAvailabilityHelper.a(context, str, false).also{
                availabilityResult.b = it
            }

        } else {
            checkAvailabilityHelper.a(context, str, true).also {
                availabilityResult.b = it
            }
        }

        // Both zero gives 0; otherwise newest at least current gives -1, e.g. 5 vs 3, and current
        // ahead gives 1, e.g. 0 vs 2.
        val numericValueForAvailability = when {
            versionNewest == 0 && versionCurrent == 0 -> 0
            versionNewest >= versionCurrent -> -1
            else -> 1
        }

        availabilityResult.c = numericValueForAvailability

        return availabilityResult
    }

    fun retryCountFor(type: Int): Int {
        // Type 7 allows 6 retries; all other types allow 3.
        return if (type == 7) 6 else 3
    }

    /**
     * All three handlers share this object and the controller and differ only in the action code
     * 0, 1 or 2.
     */
    fun attachPlaybackHandlers(audioPodcastListAdapter: AudioListAdapter, playbackController: AudioPlayerController) {
        audioPodcastListAdapter.playbackClickHandler = PlaybackClickHandler(this, playbackController, 0)
        audioPodcastListAdapter.itemClickHandler = PlaybackClickHandler(this, playbackController, 1)
        audioPodcastListAdapter.actionClickHandler = PlaybackClickHandler(this, playbackController, 2)
    }

    /**
     * Each named component is rebuilt with the same fields except the sixth, which becomes an
     * f6.a_2 wrapping the name and the original; unnamed ones are kept as they are, and order is
     * preserved.
     */
    fun wrapComponents(registrar: ComponentRegistrar): List<v9.b_2> {
        val userContextInstaller = ArrayList<v9.b_2>()
        for (obj in registrar.components as List<v9.b_2>) {
            val name = obj.a
            if (name != null) {
                userContextInstaller.add(v9.b_2(
                    name,
                    obj.b,
                    obj.c,
                    obj.d,
                    obj.e,
                    f6.a_2(3, name, obj),
                    obj.g))
            } else {
                userContextInstaller.add(obj)
            }

        }
        return userContextInstaller
    }
}
