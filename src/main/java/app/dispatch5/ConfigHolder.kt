/*
 * Holds three untyped slots whose meaning depends on which constructor built the holder, and each
 * method casts the slots to the types it expects. Calling a method that does not match the
 * constructor fails with a ClassCastException. The roles include a styled-attribute reader
 * (Context, TypedArray, lazily created TypedValue) and a front for a DrawTransform's state. It
 * also wraps an ExtractorOutput with a per-id cache, emits a single ValueChange, logs analytics
 * while waiting on a latch, encodes values and builds a settings URL. For the attribute role, the
 * companion factories create the holder, the getters read from it, and recycle2 must come last.
 */
package app.dispatch5

import serial.SerialFormat
import widgets.SearchView2
import extractor.ApplicationFeaturesCompanion
import extractor.ExtractorOutput
import extractor.Logger
import layout.Alignment
import layout.LayoutDirection
import subscriber.Subscriber
import disposable.Disposable
import appinfo.AppData
import consumer.Consumer
import disposal.DisposalState
import drawing.ImageDrawer
import intent.IntentExtras
import transform.DrawTransform
import fonts.FontResources
import slot.AtomicSlot
import decoding.Decoder
import search.ClickHandler
import search.DrawableCache
import search.Repository
import binding.AudioMinifiedBinding
import binding.ShimFactory
import logging.DebugLogger
import analytics.AnalyticsListener
import analytics.AnalyticsLogger
import functions.KotlinFunction6
import app.hotdata.ValueChange
import app.rss.RssArticle
import coroutine.CoroutineContext
import com.google.android.gms.internal.play_billing.u0_2
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log
import android.util.SparseArray
import android.util.TypedValue
import java.io.IOException
import java.io.StringReader
import java.net.URL
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlinx.serialization.KSerializer
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

class ConfigHolder(
    first: Any?,
    var second: Any?,
    var third: Any?,
) : Consumer, ExtractorOutput,
    Decoder,
    AnalyticsLogger, AnalyticsListener {

    /**
     * Only the DrawTransform constructor reassigns this after delegation, because `this` cannot be
     * passed inside a constructor-delegation call.
     */
    var first: Any? = first
        private set

    /**
     * getListForKey reads the ConcurrentHashMap placed in first.
     */
    constructor(type: Class<*>) : this(ConcurrentHashMap<Any?, Any?>(), null, type)

    constructor(handler: ClickHandler) : this(handler, Any(), null) {
        val unit = TimeUnit.MILLISECONDS
    }

    /**
     * The empty SparseArray in third becomes the per-id cache that resolveWrapper fills for type
     * 3.
     */
    constructor(
        output: ExtractorOutput,
        factory: ShimFactory,
    ) : this(output, factory, SparseArray<Any?>())

    /**
     * The host string in third becomes the URL authority in buildSettingsUrl.
     */
    constructor(appData: AppData, context: CoroutineContext) : this(appData, context, "firebase-settings.crashlytics.com")

    constructor() : this(ArrayList<Any?>(), HashMap<Any?, Any?>(), ArrayList<Any?>())

    constructor(transform: DrawTransform) : this(null, null, transform) {
        first = HolderDelegate(10, this)
    }

    /**
     * Third starts null and getFont fills it lazily with a reusable TypedValue.
     */
    constructor(context: Context, typedArray: TypedArray) : this(context, typedArray, null)

    /**
     * Setters write into the transform's shared state object, so the getters below and any other
     * holder of that transform see the change.
     */
    fun setDelay(d: Long) {
        (third as DrawTransform).state.delay = d
    }

    fun setConfig(alignment: Alignment) {
        (third as DrawTransform).state.alignment = alignment
    }

    fun setSettings(drawer: ImageDrawer) {
        (third as DrawTransform).state.drawer = drawer
    }

    fun getSettings(): ImageDrawer {
        return (third as DrawTransform).state.drawer
    }

    fun setCallback(layoutDirection: LayoutDirection) {
        (third as DrawTransform).state.layoutDirection = layoutDirection
    }

    fun getDelay(): Long {
        return (third as DrawTransform).state.delay
    }

    /**
     * Resolves a resource id first and falls back to the TypedArray's own list when the index is
     * unset, the id is 0, or the IntentExtras lookup returns null. For example, a reference to a
     * color selector resource goes through IntentExtras, while an inline color value has no
     * resource id and uses the fallback.
     */
    fun getColorStateList(index: Int): ColorStateList? {
        val typedArray = second as TypedArray

        if (typedArray.hasValue(index)) {
            val id = typedArray.getResourceId(index, 0)
            if (id != 0) {
                val list = IntentExtras.getColorStateList(first as Context, id)
                if (list != null) {
                    return list
                }
            }
        }

        return typedArray.getColorStateList(index)
    }

    /**
     * Unlike getDrawable, this returns null instead of falling back to the TypedArray when there
     * is no resource id.
     */
    fun loadCachedDrawable(index: Int): Drawable? {
        val localizedString = second as TypedArray

        if (localizedString.hasValue(index)) {
            val id = localizedString.getResourceId(index, 0)
            if (id != 0) {
                val cache = DrawableCache.instance()
                val context = first as Context
                // Loads lock the shared cache singleton, so concurrent callers are serialized.
                synchronized(cache) {
                    return cache.manager.load(context, id, true)
                }
            }
        }

        return null
    }

    /**
     * A nonzero resource id is resolved through u0_2.x with the context, and anything else, such
     * as a value that is not a resource reference, comes from the TypedArray itself.
     */
    fun getDrawable(index: Int): Drawable? {
        val localizedString = second as TypedArray

        if (localizedString.hasValue(index)) {
            val id = localizedString.getResourceId(index, 0)
            if (id != 0) {
                return u0_2.x(first as Context, id)
            }
        }

        return localizedString.getDrawable(index)
    }

    /**
     * After this call the TypedArray must not be read again, so every getter above must run first.
     */
    fun recycle2() {
        (second as TypedArray).recycle()
    }

    /**
     * hasValue is not checked here, because a missing attribute already yields the default id 0,
     * which returns null.
     */
    fun getFont(index: Int, style: Int, callback: Repository?): Typeface? {
        val typedArray: TypedArray = this.second as TypedArray
        val value = typedArray.getResourceId(index, 0)
        if (value != 0) {
            if (this.third == null) {
                // Created once and reused on later calls, so repeated font lookups share one
                // TypedValue.
                this.third = TypedValue()
            }

            val context = first as Context
            val typedValue = this.third as TypedValue
            val threadLocal = FontResources.threadLocal
            // Restricted contexts cannot load font resources
            if (!context.isRestricted) {
                return FontResources.get(
                    context,
                    value,
                    typedValue,
                    style,
                    callback,
                    true,
                    false
                )
            }
        }
        return null
    }

    /**
     * Both output calls forward unchanged to the wrapped output in first.
     */
    override fun dispatch(z: Logger) {
        (first as ExtractorOutput).dispatch(z)
    }

    override fun flush() {
        (first as ExtractorOutput).flush()
    }

    /**
     * Types other than 3 pass straight through, while type 3 results are wrapped in
     * AudioMinifiedBinding with the ShimFactory from second and stored by id. A second request for
     * id 7 with type 3 therefore returns the same binding without calling the wrapped output
     * again.
     */
    override fun resolveWrapper(id: Int, type: Int): ApplicationFeaturesCompanion {
        val outputs = this.third as SparseArray<Any?>
        val bw = this.first as ExtractorOutput

        if (type != 3) {
            return bw.resolveWrapper(id, type)
        } else {
            // Outputs of type 3 are wrapped once per id and reused
            val existing = outputs.get(id) as AudioMinifiedBinding?
            if (existing == null) {
                val binding = AudioMinifiedBinding(
                    bw.resolveWrapper(id, type),
                    second as ShimFactory
                )
                outputs.put(id, binding)
                return binding
            } else {
                return existing
            }
        }
    }

    fun getListForKey(key: ByteArray): List<*> {
        // The raw key is wrapped in AboSettingsCompanion for lookup, and a missing entry yields an
        // empty list rather than null.
        return (first as ConcurrentHashMap<Any, Any>)[AboSettingsCompanion(key)] as List<*>? ?: Collections.emptyList<Any>()
    }


    /**
     * The argument is ignored, and the change reported is (second, third ?: second), so with third
     * null and second "a" it emits ValueChange("a", "a").
     */
    override fun accept(o: Any?) {
        val parent = first as AtomicSlot

        val k = second
        val v = third
        val value_old = v ?: k

        val MAP = ValueChange(k, value_old)
        val s: Subscriber = parent.downstream

        // getAndSet makes only the first caller to swap in DISPOSED emit, and the previous
        // disposable is disposed in finally even if onNext throws.
        if (parent.get() !== DisposalState.DISPOSED) {
            val current = parent.getAndSet(DisposalState.DISPOSED) as Disposable?
            if (current !== DisposalState.DISPOSED) {
                try {
                    s.onNext(MAP)
                } finally {
                    current?.dispose()
                }
            }
        }
    }

    /**
     * Locks on second, so second must be non-null or `!!` throws, and concurrent calls run one at
     * a time.
     */
    override fun logAnalyticsEvent(bundle: Bundle?) {
        synchronized(second!!) {
            DebugLogger.debug("Logging event _ae to Firebase Analytics with params $bundle")
            // The latch is installed before logEvent so that a callback arriving during logEvent
            // can already count it down.
            third = CountDownLatch(1)
            (first as ClickHandler).logEvent(bundle)

            DebugLogger.debug("Awaiting app exception callback from Analytics...")
            try {
                // Waits at most 500 ms, and a timeout or interrupt is only logged and does not
                // fail the call.
                if ((third as CountDownLatch).await(500, TimeUnit.MILLISECONDS)) {
                    DebugLogger.debug("App exception callback received from Analytics listener.")
                } else {
                    DebugLogger.warn(
                        "Timeout exceeded while awaiting app exception callback from Analytics listener.",
                        null as Exception?
                    )
                }
            } catch (e: InterruptedException) {
                Log.e(
                    "FirebaseCrashlytics",
                    "Interrupted while awaiting app exception callback from Analytics listener.",
                    null as Exception?
                )
            }
            // Clearing the latch makes late callbacks in onAnalyticsEvent do nothing.
            third = null
        }
    }

    /**
     * Only "_ae" events count down, and calls arriving when no wait is in progress find a null
     * latch and are ignored.
     */
    override fun onAnalyticsEvent(s: String, bundle: Bundle?) {
        // Releases the wait in logAnalyticsEvent
        val latch = third as CountDownLatch?
        if (latch != null && "_ae" == s) {
            latch.countDown()
        }
    }

    /**
     * Encodes the value with the serializer in second through the SerialFormat held by third's
     * target, then converts the result using the SearchView2 in first.
     */
    override fun decodeValue(o: Any?): Any? {
        return KotlinFunction6.convert(
            ((third as ClickHandler).target as SerialFormat).encode(
                second as KSerializer<Any>,
                o
            ), first as SearchView2
        )
    }


    companion object {


        // Builds the URL of the Crashlytics settings API call.
        @JvmStatic
        fun buildSettingsUrl(holder: ConfigHolder): URL {
            val uri = Uri.Builder()
                .scheme("https")
                .authority(holder.third as String)
                .appendPath("spi")
                .appendPath("v2")
                .appendPath("platforms")
                .appendPath("android").appendPath("gmp")
                .appendPath((holder.first as AppData).appId)
                .appendPath("settings")
                .appendQueryParameter(
                    "build_version",
                    (holder.first as AppData).version.buildVersion
                )
                .appendQueryParameter(
                    "display_version",
                    (holder.first as AppData).version.displayVersion
                )
                .build()

            return URL(uri.toString())
        }

        @JvmStatic
        fun obtainStyledAttributesWithDefault(
            context: Context,
            attrs: AttributeSet?,
            set: IntArray,
            defStyleAttr: Int
        ): ConfigHolder {

            // Passes 0 as defStyleRes, so only defStyleAttr supplies defaults from the theme.
            return ConfigHolder(
                context,
                context.obtainStyledAttributes(attrs, set, defStyleAttr, 0)
            )
        }

        // Wraps [Context.obtainStyledAttributes]
        @JvmStatic
        fun obtainStyledAttributes(
            context: Context,
            attrs: AttributeSet?,
            attrIds: IntArray
        ): ConfigHolder {
            return ConfigHolder(context, context.obtainStyledAttributes(attrs, attrIds))
        }
    }
}
