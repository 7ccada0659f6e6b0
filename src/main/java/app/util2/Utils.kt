/*
 * Holds an abstract insert helper for SQL connections and a companion of static helpers for
 * several areas: serializers, HTTP caching, theme attributes, view shadows, text, widget protos,
 * semantics traversal and numbers. Runtime values get their serializer from toSerializer, which
 * calls collectionSerializer on the elements of lists, sets and maps, and that calls back into
 * toSerializer on each element. Static types go through serializerForTypeInfo, which tries the
 * KType, then a contextual lookup, then builtinSerializer. The theme readers all build on
 * resolveThemeAttr. toProto calls toSizeMode and the Int-to-alignment mappers and recurses into
 * child elements.
 */
package app.util2

import android.animation.TimeInterpolator
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Path
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.PathInterpolator
import androidx.datastore.preferences.protobuf.S_2
import androidx.glance.appwidget.protobuf.g_2
import androidx.glance.appwidget.protobuf.s_2
import androidx.versionedparcelable.ParcelImpl
import app.glance.layout.ContentScale
import app.glance.layout.ElementProto
import app.glance.layout.ElementType
import app.glance.layout.HorizontalAlignment
import app.glance.layout.SizeMode
import app.glance.layout.VerticalAlignment
import builtins.BuiltinSerializers
import corners.ShapeBackground
import de.daltalix.lib.iomb.measurements.iomb.config.a_2
import dimension.Dimension
import dimension.ExactDimension
import dimension.ExpandDimension
import dimension.FillDimension
import dimension.WrapDimension
import encoding.Encoder
import encoding.PolymorphicEncoder
import eventconfig.ActiveEvent
import events.MeasurementEvent
import exceptions.SerializerNotFoundException
import formatting.BundleFactory
import geometry.ComposableFunctions
import glance.CircularProgressElement
import glance.ModifierKeys
import glance.RadioGroupKeys
import glance.RemoteViewsRoot
import glance.SizeApi31
import glance.SizeBoxElement
import glanceelements.ContainerElement
import glanceelements.Element
import glanceelements.ImageElement
import glancelayout.BoxElement
import glancelayout.ColumnElement
import glancelayout.ContentScaleNames
import glancelayout.HeightModifier
import glancelayout.HorizontalAlignmentNames
import glancelayout.RowElement
import glancelayout.SpacerElement
import glancelayout.VerticalAlignmentNames
import glancelayout.WidthModifier
import http.HttpRequest
import http.HttpResponse
import imaging.PreferencesProvider
import io.ktor.utils.io.n_2
import javatypes.BackIcons
import json.ClassDiscriminatorMode
import json.JsonConfig
import json.JsonConfigBuilder
import json.JsonConfiguration
import json.JsonImpl
import jsonvalidation.JsonModule
import kotlin.jvm.internal.e_2
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlinx.coroutines.delay
import kotlinx.serialization.KSerializer
import layoutcoords.CoordinatesUtils
import lazylist.LazyColumnElement
import lazylist.LazyItemElement
import lookup.QueryBuilder
import modules.EmptySerializersModule
import pathdata.AutoDeletionWork
import preconditions.ArgumentsUtil
import primitives.IntArrayView
import qualifiers.Qualifier
import scopenames.KoinScopeText
import scrolling.NodeCallback
import scrolling.NodeInfo
import semantics.ScrollAxisRange
import semantics.SemanticsActions
import semantics.SemanticsNode
import semantics.SemanticsProperties
import semantics.SemanticsUtils
import serializers.BuiltinSerializerMap
import serializers.KeyValueSerializer
import serializers.MapSerializer
import serializers.ObjectArraySerializer
import serializers.PluginExceptions
import serializers.SerializerList
import serializers.StringSerializer
import serializers.TupleSerializer
import serialmodule.BaseWidgetView
import shape.CornerShapeBackground
import shape.RippleBackground
import shape.ShadowDrawable
import sqlite.Cursor2
import sqlite.SqlConnection
import typeinfo.TypeInfo
import ui.style.TextElement
import vector.NodeStack
import viewcompat.ViewCompat
import java.lang.reflect.Type
import java.nio.ByteBuffer
import java.time.Duration
import java.time.temporal.ChronoUnit
import java.util.Collections

/**
 * A subclass supplies the statement text through sql() and binds a value through bindValues;
 * insert runs the two together.
 */
public abstract class Utils {

    /**
     * The statement text that insert prepares again for each non-null value it writes.
     */
    public abstract fun sql(): String

    /**
     * A null value returns before the connection is touched. Otherwise the statement is prepared,
     * bound and stepped once. Then changeCount runs a second query on the same connection, and its
     * count is not returned.
     */
    public fun insert(connection: SqlConnection, value: Any?) {
        if (value == null) {
            return
        }
        // use closes the prepared statement when the block ends, even if bindValues or step
        // throws.
        connection.prepare(sql()).use { statement ->
            statement.bindValues(value)
            statement.step()
        }
        connection.changeCount()
    }

    /**
     * Gets the non-null value passed to insert and must bind whatever sql() expects.
     */
    public abstract fun Cursor2.bindValues(value: Any)

    public companion object {
        // Chooses a serializer from the runtime shape of the value. Null gets a nullable String
        // serializer. A List gets a list serializer over its common element serializer. A Set gets
        // SerializerList with mode 2, and a Map gets separate key and value serializers. Any other
        // value tries the module's contextual serializer first and then the built-in lookup, which
        // reports an error when nothing matches.
        @JvmStatic
        public fun Any?.toSerializer(module: BaseWidgetView): KSerializer<*>
        {
            if (this == null) {
                return BuiltinSerializers.nullable(StringSerializer)
            }

            // First, handle many specific known cases (before switching to a SerializersModule)
            when (this) {
                is List<*> -> {
                    return BuiltinSerializers.listSerializer(collectionSerializer(module))
                }
                is Array<*> -> {
                    // An Array yields the serializer of its first element, not an array
                    // serializer. For example, arrayOf(1, 2) gives whatever toSerializer returns
                    // for 1. An empty array, or one whose first element is null, gives a list of
                    // String.
                    val head = firstOrNull()
                    return if (head != null) head.toSerializer(module) else BuiltinSerializers.listSerializer(StringSerializer)
                }
                is Set<*> -> {
                    // Mode 2 is the same one createSerializer uses for Set, MutableSet and
                    // LinkedHashSet.
                    return SerializerList(collectionSerializer(module), 2)
                }
                is Map<*, *> -> {
                    // Keys and values are checked as two separate collections, so each side must
                    // be uniform on its own. For example, mapOf("a" to 1, "b" to "x") fails on the
                    // values.
                    val keySerializer = keys.collectionSerializer(module)
                    val valueSerializer = values.collectionSerializer(module)
                    return BuiltinSerializers.mapSerializer(keySerializer, valueSerializer)
                }
                else -> {
                    // No type-argument serializers are passed, so the contextual lookup goes by
                    // the class alone.
                    val sc =
                        module.getContextual(this::class, typeArgumentsSerializers = emptyList())
                    if (sc != null) {
                        return sc
                    }
                }
            }
            return this::class.serializerForKClass()
        }

        /**
         * Collects all serializers for each item in this collection, then returns the first one.
         * If there isn't a single common serializer to handle this collection, raises an error.
         *
         */
        @JvmStatic
        public fun Collection<Any?>.collectionSerializer(module: BaseWidgetView): KSerializer<*> {
            val serializers = filterNotNull().map { it.toSerializer(module) }.distinctBy { it.descriptor.serialName }
            check(serializers.size <= 1) {
                "Serializing collections of different element types is not yet supported. " +
                        "Selected serializers: ${serializers.map { it.descriptor.serialName }}"
            }

            // An empty collection falls back to the String serializer
            val elementSerializer = serializers.firstOrNull() ?: StringSerializer
            // Only wrap the serializer if the list contains at least one null element, and
            // we haven't already constructed a nullable serializer from a more specific type.
            return if (!elementSerializer.descriptor.isNullable && any { it == null }) {
                BuiltinSerializers.nullable(elementSerializer)
            } else {
                elementSerializer
            }
        }


        // Joins the name KoinScopeText gives for kclass with the string form of the qualifier,
        // separated by "::".
        @JvmStatic
        public fun qualifiedName(kclass: e_2, scopeQualifier: Qualifier): String
        {
            return "${KoinScopeText.name(kclass)}::$scopeQualifier"
        }

        // Scans the half-open range fromIndex until toIndex from left to right and returns the
        // first match, or -1. For [5, 7, 5] with value 5, from 1 to 3, the result is 2. The
        // indices are not clamped, so a range past the array throws.
        @JvmStatic
        public fun IntArray.indexOfInt(value: Int, fromIndex: Int, toIndex: Int): Int {
            for (i in fromIndex until toIndex) {
                if (this[i] == value) {
                    return i
                }
            }

            return -1
        }

        // Only the listed status codes can be cached. 302 and 307 also need an Expires header, a
        // max-age, or a public or private directive; a bare 302 returns false. Every other status
        // returns false. A code that passes is still refused when either the response or the
        // request carries no-store.
        @JvmStatic
        public fun HttpResponse.isCacheable(requestHeaders: HttpRequest): Boolean {
            when (statusCode) {
                // An empty branch so these codes fall through to the no-store check.
                200, 203, 204, 300, 301, 308, 404, 405, 410, 414, 501 -> {}
                302, 307 -> // These codes can only be cached if they have an explicit expiration time or cache
                    // directive. Otherwise this response should not be cached.
                    if (header("Expires") == null &&
                        cacheControl().maxAge == -1 &&
                        !cacheControl().isPublic &&
                        !cacheControl().isPrivate
                    ) {
                        return false
                    }
                else -> return false
            }

            // A "no-store" directive on either the response or the request prevents caching.
            return !cacheControl().noStore && !requestHeaders.cacheControl.noStore
        }

        // Checks only the "name(" prefix and the closing parenthesis, not what is between them.
        // "path()" passes, and so does "cubic-bezier(x)".
        @JvmStatic
        public fun String.isFunctionCall(name: String): Boolean =
            startsWith("$name(") && endsWith(")")

        // isSpaceChar also accepts Unicode space separators that isWhitespace rejects, such as the
        // no-break space U+00A0. Either test is enough.
        @JvmStatic
        public fun Char.isSpace(): Boolean = Character.isWhitespace(this) || Character.isSpaceChar(this)

        // Works only on a PolymorphicEncoder. For any other encoder the safe cast gives null, and
        // error throws IllegalStateException.
        @JvmStatic
        public fun Encoder.encodeTo(
            tag: String,
            block: (Any?) -> Unit
        ) {
            (this as? PolymorphicEncoder)?.encodeNamed(tag, block) ?: error("impossible")
        }

        // Passes a copy of blocks, so the callee cannot change the caller's array.
        @JvmStatic
        public fun Encoder.encodeWithTypes(
            blocks: Array<out (Any?) -> Unit>,
            block: (Any?) -> Unit
        ) {
            (this as? PolymorphicEncoder)?.encodeAllNamed(blocks.copyOf(), block) ?: error("impossible")
        }

        // Builds a container serializer from serializers that are already resolved for the type
        // arguments. Collections read index 0, maps and pairs read 0 and 1, and Triple reads 0 to
        // 2. A shorter list throws IndexOutOfBoundsException. The trailing number chooses a
        // variant: 0 for lists, 1 for HashSet, 2 for other sets. Any other class goes to
        // PluginExceptions.serializerFor.
        @JvmStatic
        public fun KClass<*>.createSerializer(
            serializers: ArrayList<KSerializer<Any?>>,
            elementClassProvider: () -> Any?
        ): KSerializer<*>? {
            val serializer = when {
                this == Collection::class || this == List::class || this == MutableList::class || this == ArrayList::class -> SerializerList(serializers[0], 0)
                this == HashSet::class -> SerializerList(serializers[0], 1)
                this == Set::class || this == MutableSet::class || this == LinkedHashSet::class -> SerializerList(serializers[0], 2)
                this == HashMap::class -> MapSerializer(serializers[0], serializers[1], 0)
                this == Map::class || this == MutableMap::class || this == LinkedHashMap::class -> MapSerializer(serializers[0], serializers[1], 1)
                this == Map.Entry::class -> KeyValueSerializer(serializers[0], serializers[1], 0)
                this == Pair::class -> KeyValueSerializer(serializers[0], serializers[1], 1)
                this == Triple::class -> TupleSerializer(serializers[0], serializers[1], serializers[2])
                // Checked after every named collection class. elementClassProvider runs only here,
                // to give the element class of the array.
                this.java.isArray -> {
                    ObjectArraySerializer(
                        elementClassProvider() as KClass<Any>,
                        serializers[0]
                    )
                }

                else -> null
            }
            if (serializer == null) return PluginExceptions.serializerFor(this.java, *serializers.toTypedArray())

            return serializer
        }

        // A null token leaves the bundle unchanged. Otherwise the token is wrapped in a ParcelImpl
        // under "a" in a nested Bundle, which is stored under the session-token key that
        // getSessionToken reads.
        @JvmStatic
        public fun Bundle.putSessionToken(sessionToken: SessionToken?) {
            if (sessionToken == null) return
            val bundle = Bundle()
            bundle.putParcelable("a", ParcelImpl(sessionToken))
            putParcelable("android.support.v4.media.session.SESSION_TOKEN2", bundle)
        }

        // Returns null when the key is absent. Any RuntimeException is swallowed and also gives
        // null, including the IllegalArgumentException thrown here for a value that is not a
        // ParcelImpl.
        @JvmStatic
        public fun Bundle.getSessionToken(): SessionToken? {
            try {
                val bundle: Bundle? = getParcelable("android.support.v4.media.session.SESSION_TOKEN2")
                if (bundle != null) {
                    // Sets the nested bundle's class loader before getParcelable, so the
                    // ParcelImpl class can be found while unparcelling.
                    bundle.classLoader = Utils::class.java.classLoader
                    val parcelable: Parcelable? = bundle.getParcelable("a")
                    if (parcelable !is ParcelImpl) {
                        throw IllegalArgumentException("Invalid parcel")
                    }
                    return parcelable.a
                }
            } catch (e: RuntimeException) {
            }
            return null
        }

        // Passes resolveRefs true, so references are followed to their final value. Returns null
        // when the theme does not define the attribute.
        @JvmStatic
        public fun Context.resolveThemeAttr(attr: Int): TypedValue? {
            val resolvedAttribute = TypedValue()
            val resolved = theme.resolveAttribute(attr, resolvedAttribute, true)
            return if (resolved) resolvedAttribute else null
        }

        // Only a boolean-typed value counts; any nonzero data means true. Any other type, such as
        // a plain integer, gives defaultValue.
        @JvmStatic
        public fun Context.getThemeBoolean(attr: Int, defaultValue: Boolean): Boolean {
            val resolvedAttribute = resolveThemeAttr(attr)
            return if (resolvedAttribute != null && resolvedAttribute.type == TypedValue.TYPE_INT_BOOLEAN) {
                resolvedAttribute.data != 0
            } else defaultValue
        }

        // Only TYPE_INT_DEC is accepted. A hex integer (TYPE_INT_HEX) or any other type gives
        // defaultValue.
        @JvmStatic
        public fun Context.getThemeInt(attr: Int, defaultValue: Int): Int {
            val resolvedAttribute = resolveThemeAttr(attr)
            return if (resolvedAttribute != null && resolvedAttribute.type == TypedValue.TYPE_INT_DEC) {
                resolvedAttribute.data
            } else defaultValue
        }

        // Returns defaultInterpolator when the attribute is missing. A value that is not a string
        // throws. A string that is neither cubic-bezier(...) nor path(...) is loaded as an
        // interpolator resource through its resourceId. The other two forms are parsed into a
        // PathInterpolator.
        @JvmStatic
        public fun Context.getThemeInterpolator(
            attr: Int,
            defaultInterpolator: TimeInterpolator
        ): TimeInterpolator {
            val typedValue = TypedValue()
            val resolved = theme.resolveAttribute(attr, typedValue, true)
            if (!resolved) {
                return defaultInterpolator
            }
            if (typedValue.type != TypedValue.TYPE_STRING) {
                throw IllegalArgumentException(
                    "Motion easing theme attribute must be an @interpolator resource for"
                            + " ?attr/motionEasing*Interpolator attributes or a string for"
                            + " ?attr/motionEasing* attributes."
                )
            }
            // A null string turns into the text "null". That is not a function call, so it takes
            // the resource-loading branch.
            val resValue = (typedValue.string as CharSequence?).toString()
            if (!resValue.isFunctionCall("cubic-bezier") && !resValue.isFunctionCall("path")) {
                return AnimationUtils.loadInterpolator(this, typedValue.resourceId)
            }
            if (resValue.isFunctionCall("cubic-bezier")) {
                // 13 is the length of "cubic-bezier(". For "cubic-bezier(0.4, 0.0, 0.2, 1)" the
                // four pieces are "0.4", " 0.0", " 0.2" and " 1". JVM float parsing trims the
                // spaces. dropLastWhile removes empty pieces at the end, so "...,1," still counts
                // as 4.
                val numbers = resValue.substring(13, resValue.length - 1).split(",")
                    .dropLastWhile { it.isEmpty() }.toTypedArray()
                if (numbers.size != 4) {
                    throw IllegalArgumentException(
                        "Motion easing theme attribute must have 4 control points if using bezier curve format; instead "
                                + "got: "
                                + numbers.size
                    )
                }
                val x1 = parseControlPoint(numbers, 0)
                val y1 = parseControlPoint(numbers, 1)
                val x2 = parseControlPoint(numbers, 2)
                val y2 = parseControlPoint(numbers, 3)
                return PathInterpolator(x1, y1, x2, y2)
            }
            if (resValue.isFunctionCall("path")) {
                // 5 is the length of "path(". The text inside the parentheses is path data.
                val pathData = resValue.substring(5, resValue.length - 1)
                val path = Path()
                // Errors thrown by parsePath are not wrapped. Only errors from applyPath are
                // rethrown with the path text attached.
                val nodes = AutoDeletionWork.parsePath(pathData)
                try {
                    AutoDeletionWork.applyPath(nodes, path)
                } catch (e: RuntimeException) {
                    throw RuntimeException("Error in parsing $pathData", e)
                }
                return PathInterpolator(path)
            }
            throw IllegalArgumentException("Invalid motion easing type: $resValue")
        }

        // Accepts 0 and 1 inclusive. Text that is not a number throws NumberFormatException before
        // the range check runs.
        @JvmStatic
        public fun parseControlPoint(values: Array<String>, index: Int): Float {
            val value = values[index].toFloat()
            if (value < 0.0f || value > 1.0f) {
                throw IllegalArgumentException(
                    "Motion easing control point value must be between 0 and 1; instead got: "
                            + value
                )
            }
            return value
        }

        // Throws IllegalArgumentException when the attribute does not resolve. The message is
        // built lazily, so getResourceName runs only when there is a failure.
        @JvmStatic
        public fun requireThemeAttr(
            attribute: Int,
            layoutClassName: String,
            context: Context
        ): TypedValue =
            requireNotNull(
                value = context.resolveThemeAttr(attribute),
                lazyMessage = {
                    String.format(
                        "%1\$s requires a value for the %2\$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                        layoutClassName,
                        context.resources.getResourceName(
                            attribute
                        )
                    )
                })

        // Saturates instead of wrapping. 3_000_000_000L becomes Int.MAX_VALUE, and -5L stays -5.
        @JvmStatic
        public fun Long.toIntClamped(): Int {
            if (this > Int.MAX_VALUE) {
                return Int.MAX_VALUE
            } else if (this < Int.MIN_VALUE) {
                return Int.MIN_VALUE
            }
            return toInt()
        }

        // Passes true as the third argument to BackIcons.findSerializer. A null result becomes a
        // SerializerNotFoundException naming the raw class of the type.
        @JvmStatic
        public fun BaseWidgetView.serializerForType(type: Type): KSerializer<*> =
            BackIcons.findSerializer(this, type, true)
                ?: throw SerializerNotFoundException(
                    PluginExceptions.notSerializableMessage(BackIcons.rawClassOf(type).kotlin)
                )

        // Falls back to PluginExceptions.reportNotSerializable when builtinSerializer finds
        // nothing.
        @JvmStatic
        public fun KClass<*>.serializerForKClass(): KSerializer<*> =
            builtinSerializer()
                ?: PluginExceptions.reportNotSerializable(this)

        // A KType with type arguments, such as List<String>, goes to serializerForKType, and a
        // non-null result is returned unchanged. Otherwise the contextual serializer is tried,
        // then the class serializer. Those two are wrapped as nullable when the KType is marked
        // nullable, so String? gives a nullable serializer. A missing KType skips the first step
        // and skips the wrapping.
        @JvmStatic
        public fun BaseWidgetView.serializerForTypeInfo(typeInfo: TypeInfo): KSerializer<*> {
            val kclass = typeInfo.type
            val kotlinType = typeInfo.kotlinType
            val fromArguments: KSerializer<*>? =
                if (kotlinType?.arguments?.isEmpty() == true) null else kotlinType?.let { serializerForKType(it) }
            fromArguments?.let { return it }
            this.getContextual(
                kclass,
                typeArgumentsSerializers = emptyList()
            )?.let {
                return if (kotlinType?.isMarkedNullable == true) BuiltinSerializers.nullable(it) else it
            }
            val serializer = kclass.serializerForKClass()
            return if (kotlinType?.isMarkedNullable == true) BuiltinSerializers.nullable(serializer) else serializer
        }

        // Passes false as the third argument to buildSerializer and returns null when no
        // serializer is built.
        @JvmStatic
        public fun BaseWidgetView.serializerForKType(type: KType): KSerializer<*>?
        {
            return QueryBuilder.buildSerializer(this, type, false)
        }

        // PluginExceptions.serializerFor is tried before the BuiltinSerializerMap table keyed by
        // KClass.
        @JvmStatic
        public fun KClass<*>.builtinSerializer(): KSerializer<*>? =
            PluginExceptions.serializerFor(this.java) ?: BuiltinSerializerMap.serializers[this]

        // With forceNullable, every argument must resolve; the first one that does not is reported
        // through reportNotSerializable. Without it, the first argument that does not resolve
        // makes the whole call return null. This works because mapTo is inline, which allows the
        // non-local return.
        @JvmStatic
        public fun BaseWidgetView.typeArgumentSerializers(
            typeArguments: List<KType>,
            forceNullable: Boolean
        ): ArrayList<KSerializer<*>>? =
            if (forceNullable) {
                typeArguments.mapTo(ArrayList<KSerializer<*>>(typeArguments.size)) { projection ->
                    QueryBuilder.buildSerializer(
                        this,
                        projection,
                        true
                    ) ?: PluginExceptions.reportNotSerializable(PluginExceptions.classOf(projection))
                }
            } else {
                typeArguments.mapTo(ArrayList<KSerializer<*>>(typeArguments.size)) { projection ->
                    serializerForKType(projection) ?: return null
                }
            }

        // Adds up the elevation of every ancestor that is a View. The loop stops at the first
        // parent that is not a View. For parents at 2f and 4f, offsetY becomes 6f.
        // invalidateShadow runs only when the value changes. Nothing happens when there is no
        // shadow config or it is disabled.
        @JvmStatic
        public fun View.refreshBackgroundShadow(drawable: ShadowDrawable) {
            val shadowConfig = drawable.state.shadowConfig
            if (shadowConfig == null || !shadowConfig.enabled) return
            var parentElevation = 0f
            var parentView = parent
            while (parentView is View) {
                parentElevation += ViewCompat.getElevation(parentView)
                parentView = parentView.getParent()
            }
            if (drawable.state.offsetY != parentElevation) {
                drawable.state.offsetY = parentElevation
                drawable.invalidateShadow()
            }
        }

        // Does nothing unless the background is a ShadowDrawable.
        @JvmStatic
        public fun ViewGroup.refreshBackgroundShadow() {
            val drawable = background as? ShadowDrawable ?: return
            refreshBackgroundShadow(drawable)
        }

        // Only sets parentElevation on the drawable; there is no call to invalidateShadow here.
        @JvmStatic
        public fun ViewGroup.setBackgroundElevation(elevation: Float) {
            val shadowDrawable = background as? ShadowDrawable ?: return
            shadowDrawable.parentElevation = elevation
        }

        // Rethrows VirtualMachineError (for example OutOfMemoryError), ThreadDeath and
        // LinkageError. Any other throwable returns normally, so the caller goes on to handle it.
        @JvmStatic
        public fun Throwable.rethrowFatal() {
            if (this is VirtualMachineError) throw this
            if (this is ThreadDeath) throw this
            if (this is LinkageError) throw this
        }

        // ByteBuffer.wrap does not copy, so later writes to content show through the buffer.
        @JvmStatic
        public fun wrapBytes(content: ByteArray): n_2 =
            n_2(ByteBuffer.wrap(content, 0, content.size))

        // An IntArrayView copies its start-until-end range directly. Any other collection is boxed
        // into an array and each element is converted with Number.toInt. A Long element is
        // truncated this way, and an element that is not a Number makes the cast throw.
        @JvmStatic
        public fun Collection<*>.toIntArray(): IntArray {
            if (this is IntArrayView) {
                return array.copyOfRange(start, end)
            }
            val boxedArray = toTypedArray()
            val size = boxedArray.size
            val result = IntArray(size)
            for (index in 0 until size) result[index] =
                (boxedArray[index] as Number).toInt()
            return result
        }

        // An empty array gives Collections.emptyList(). Otherwise the list is an IntArrayView over
        // 0 until size, and toIntArray reads that range back out.
        @JvmStatic
        public fun IntArray.asIntList(): List<Int> =
            when (size) {
                0    -> Collections.emptyList()
                else -> IntArrayView(0, size, this)
            }

        /**
         * Creates and configures an [JsonImpl] instance.
         */
        @JvmStatic
        public fun Json(builderAction: JsonConfigBuilder.() -> Unit): JsonImpl
        {
            val from = JsonConfig
            val builder = JsonConfigBuilder()
            builder.encodeDefaults = from.configuration.encodeDefaults
            builder.explicitNulls = from.configuration.explicitNulls
            builder.ignoreUnknownKeys = from.configuration.ignoreUnknownKeys
            builder.isLenient = from.configuration.isLenient
            builder.prettyPrintIndent = from.configuration.prettyPrintIndent
            builder.classDiscriminator = from.configuration.classDiscriminator
            builder.classDiscriminatorMode = from.configuration.classDiscriminatorMode
            builder.allowSpecialFloatingPointValues = from.configuration.allowSpecialFloatingPointValues
            builder.coerceInputValues = from.configuration.coerceInputValues
            builder.prettyPrint = from.configuration.prettyPrint
            builder.useArrayPolymorphism = from.configuration.useArrayPolymorphism
            builder.serializersModule = from.serializersModule


            // These values are snapshots of JsonConfig taken before builderAction runs, and the
            // require checks below read the snapshots.
            val previousIdent = from.configuration.prettyPrintIndent
            val previousDiscriminator = from.configuration.classDiscriminator
            val previousDiscriminatorMode = from.configuration.classDiscriminatorMode

            builder.builderAction()
            // Runs its two checks only when the builder turned on array polymorphism.
            if (builder.useArrayPolymorphism) {
                require(previousDiscriminator == "type") {
                    "Class discriminator should not be specified when array polymorphism is specified"
                }
                require(previousDiscriminatorMode == ClassDiscriminatorMode.POLYMORPHIC) {
                    "useArrayPolymorphism option can only be used if classDiscriminatorMode in a default POLYMORPHIC state."
                }

            }
            require(previousIdent == "    ") {
                "Indent should not be specified when default printing mode is used"
            }
            // The arguments are positional and follow a different order from the builder
            // assignments above. Any change must keep them in the order the JsonConfiguration
            // constructor declares.
            val configuration = JsonConfiguration(
                builder.encodeDefaults,
                builder.ignoreUnknownKeys,
                builder.isLenient,
                builder.prettyPrint,
                builder.explicitNulls,
                builder.prettyPrintIndent,
                builder.useArrayPolymorphism,
                builder.classDiscriminator,
                builder.coerceInputValues,
                builder.allowSpecialFloatingPointValues,
                builder.classDiscriminatorMode
            )
            val module = builder.serializersModule
            val json = JsonImpl(configuration, module)
            // With the empty module the JsonImpl is returned without calling dumpTo.
            if (module == EmptySerializersModule) {
                return json
            }
            module.dumpTo(JsonModule(configuration))
            return json
        }

        // Returns the same instance when there is no A to Z. Otherwise the string is copied once
        // and lowered from the first capital on. XOR with 0x20 flips 'A' (65) to 'a' (97). Letters
        // outside ASCII, such as 'Ä', are left unchanged.
        @JvmStatic
        public fun String.toLowerCaseAscii(): String {
            for (i in indices) {
                val c = this[i]

                // If an uppercase letter is found, copy the string to a new char array and continue
                // the transformation from here using a simple algorithm that only

                // applies to ascii chars.
                if (c in 'A'..'Z') {
                    return toCharArray().apply {
                        for (j in i until size) {
                            val char = get(j)
                            if (char in 'A'..'Z') {
                                set(j, (char.code xor 0x20).toChar())
                            }
                        }
                    }.concatToString()
                }
            }
            // No uppercase letters were found, no conversion needed
            return this
        }

        // Finds the map stored for event.identifier in activeEvents. The lookup key is "*" when
        // that map has it, otherwise event.state. Entries are then scanned and compared ignoring
        // case, and the first match's value is returned, which may itself be null. For {"*": A,
        // "shown": B} with state "Shown", the result is A. A missing map, a null state without
        // "*", or no match gives null.
        @JvmStatic
        public fun getActiveEventConfig(config: a_2, event: MeasurementEvent): ActiveEvent? {
            if (config.c.activeEvents != null) {
                val remoteConfig = config.c
                val currentImpressionEventEligible =
                    remoteConfig.activeEvents!![event.identifier] as Map<*, *>?
                var impressionKey: String? = event.state
                if (currentImpressionEventEligible != null) {
                    // A "*" entry is looked up instead of the event's own key
                    impressionKey =
                        if (currentImpressionEventEligible.containsKey("*")) "*" else impressionKey
                }
                // Return the event specific configuration if present
                val eventNameMap = remoteConfig.activeEvents!![event.identifier] as Map<*, *>?
                if (eventNameMap != null) {
                    for ((key, value) in eventNameMap) {
                        val keyName = key as String
                        val activeEventConfig = value as ActiveEvent?
                        if (keyName.lowercase() == impressionKey?.lowercase()) {
                            return activeEventConfig
                        }
                    }
                }
            }
            return null
        }

        // On API 31 (S) and later the work goes to SizeApi31.helper. Earlier versions map each
        // Dimension subclass directly. Any other subclass throws IllegalStateException.
        @JvmStatic
        public fun Dimension.toSizeMode(): SizeMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            SizeApi31.helper.toSizeMode(this)
        } else {
            when (this) {
                is ExactDimension -> SizeMode.EXACT
                is WrapDimension -> SizeMode.WRAP
                is FillDimension -> SizeMode.FILL
                is ExpandDimension -> SizeMode.EXPAND
                else -> throw IllegalStateException("After resolution, no other type should be present")
            }
        }

        // Accepts only 0, 1 and 2. Any other value throws IllegalStateException, with the name
        // that HorizontalAlignmentNames gives in the message.
        @JvmStatic
        public fun Int.toHorizontalAlignment(): HorizontalAlignment = when (this) {
            0 -> HorizontalAlignment.START
            1 -> HorizontalAlignment.CENTER_HORIZONTALLY
            2 -> HorizontalAlignment.END
            else ->
                error("unknown horizontal alignment ${HorizontalAlignmentNames.nameOf(this)}")
        }

        // Accepts only 0, 1 and 2. Any other value throws IllegalStateException, with the name
        // that VerticalAlignmentNames gives in the message.
        @JvmStatic
        public fun Int.toVerticalAlignment(): VerticalAlignment = when (this) {
            0 -> VerticalAlignment.TOP
            1 -> VerticalAlignment.CENTER_VERTICALLY
            2 -> VerticalAlignment.BOTTOM
            else -> error("unknown vertical alignment ${VerticalAlignmentNames.nameOf(this)}")
        }

        // Mirrors toLowerCaseAscii. The same instance comes back when there is no a to z, and XOR
        // 0x20 turns 'a' (97) into 'A' (65).
        @JvmStatic
        public fun String.toUpperCaseAscii(): String {
            for (i in indices) {
                val c = this[i]
                // If a lowercase letter is found, copy the string to a new char array and continue
                // the transformation from here using a simple algorithm that only
                // applies to ascii chars.
                if (c in 'a'..'z') {
                    return toCharArray().apply {
                        for (j in i until size) {
                            val char = get(j)
                            if (char in 'a'..'z') {
                                set(j, (char.code xor 0x20).toChar())
                            }
                        }
                    }.concatToString()
                }
            }
            // No lowercase letters were found, no conversion needed
            return this
        }

        @JvmStatic
        public fun Encoder.appendChar(ch: Char) {
            write(ch.toString())
        }

        // A depth-first walk that uses an explicit stack for nodes at the same depth. Transparent,
        // Hidden or zero-area nodes are skipped along with their whole subtree. A scrollable node
        // is reported at depth + 1 and walked recursively at that depth. A node that does not
        // scroll is not reported, but its children are walked at the current depth. For root → A →
        // B with only B scrollable and depth 0, B is reported at depth 1.
        @JvmStatic
        public fun SemanticsNode.traverseNodes(depth: Int, nodeCallback: NodeCallback) {
            val deque = NodeStack(arrayOfNulls<SemanticsNode>(16))
            var children = getChildren(
                includeReplacedByParent = false,
                includeDeactivatedNodes = false
            )

            while (true) {
                // Inserting at index size appends the children to the end of the stack.
                deque.addAll(deque.size, children)

                while (true) {
                    if (deque.size == 0) {
                        return
                    }
                    // Popping from the end makes the walk depth-first, visiting the last child
                    // first.
                    val next = deque.removeAt(deque.size - 1) as SemanticsNode
                    val properties = next.config.properties

                    if (
                        SemanticsUtils.isTransparent(next) ||
                        properties.contains(SemanticsProperties.Hidden)
                    ) continue

                    // A node without a coordinator stops the whole traversal with a throw.
                    val coordinator = next.nodeCoordinator()
                        ?: throw S_2.k("Expected semantics node to have a coordinator.")
                    val bounds = ComposableFunctions.roundToIntRect(CoordinatesUtils.boundsInRoot(coordinator))
                    // Ignore and don't traverse if the node is empty
                    if (bounds.left >= bounds.right || bounds.top >= bounds.bottom) continue

                    val scrollBy = next.config.properties.get(SemanticsActions.ScrollBy) as Function2<*, *, *>?
                    val scrollRange = properties.get(SemanticsProperties.ScrollAxisRange) as ScrollAxisRange?
                    val isScrollable = scrollBy != null && scrollRange != null &&
                        (scrollRange.maxValue.invoke() as Number).toFloat() > 0f

                    if (isScrollable) {
                        val childDepth = depth + 1
                        nodeCallback.invoke(
                            NodeInfo(
                                next,
                                childDepth,
                                bounds,
                                coordinator
                            )
                        )

                        // Each recursive call makes a fresh stack, so every nested scrollable
                        // container adds one call-stack frame.
                        next.traverseNodes(childDepth, nodeCallback)
                        continue
                    }
                    // Leaving the inner loop makes the outer loop push these children.
                    children = next.getChildren(includeReplacedByParent = false, includeDeactivatedNodes = false)
                    break
                }
            }
        }

        // The arguments are in the opposite order to Kotlin's require. A false value throws
        // IllegalArgumentException with requirement as its message.
        @JvmStatic
        public fun require(requirement: String, value: Boolean) = require(value) { requirement }

        // Multiplies, rotates left by 15 and multiplies again, with Int overflow wrapping. Both
        // multipliers are odd and rotation loses no bits, so different inputs always give
        // different outputs, and 0 maps to 0.
        @JvmStatic
        public fun scrambleHash(hashcode: Int): Int {
            var scrambled = hashcode
            scrambled *= -0x3361d2af
            scrambled = Integer.rotateLeft(scrambled, 15)
            scrambled *= 0x1b873593
            return scrambled
        }

        // The NullPointerException carries the property name as its message.
        @JvmStatic
        public fun requireNonNull(obj: Any?, property: String) {
            if (obj == null) {
                throw NullPointerException(property)
            }
        }

        // A null string passes. A non-null string must not be empty.
        @JvmStatic
        public fun String?.requireNonEmptyIfNotNull(property: String) {
            this?.requireNonEmpty(property)
        }

        // Null throws NullPointerException, and "" throws IllegalArgumentException. Both use
        // property as the message.
        @JvmStatic
        public fun String?.requireNonEmpty(property: String) {
            requireNonNull(this, property)
            require(property, !TextUtils.isEmpty(this))
        }

        // Both ends are included, so 2 and 36 are valid. The message prints the range as 2..36.
        @JvmStatic
        public fun checkRadix(radix: Int) {
            if (radix !in 2..36) {
                throw IllegalArgumentException("radix $radix was not in valid range ${2..36}")
            }
        }

        // Narrows to Int, widens back, and compares with the original. 2147483648L narrows to
        // -2147483648, which widens to a different value, so the check is reported through
        // ArgumentsUtil.checkArgument.
        @JvmStatic
        public fun Long.toIntExact(): Int {
            val result = toInt()
            ArgumentsUtil.checkArgument(this, "Out of range: %s", result.toLong() == this)
            return result
        }

        // 1 selects RippleBackground. 0 and every other value select CornerShapeBackground. Both
        // get the argument 9.
        @JvmStatic
        public fun Int.createBackground(): ShapeBackground =
            when (this) {
                0 -> CornerShapeBackground(9)
                1 -> RippleBackground(9)
                else -> CornerShapeBackground(9)
            }

        /**
         * Returns this [Element] in its proto representation.
         */
        @JvmStatic
        public fun Element.toProto(): ElementProto = ElementProto.newBuilder().also { proto: s_2 ->
            val type = when (this) {
                is BoxElement -> ElementType.BOX
                is RowElement ->
                    if (intrinsicSize.any(RadioGroupKeys.selectableGroup)) ElementType.RADIO_ROW else ElementType.ROW
                is ColumnElement ->
                    if (intrinsicSize.any(RadioGroupKeys.selectableGroup)) ElementType.RADIO_COLUMN else ElementType.COLUMN
                is TextElement -> ElementType.TEXT
                is LazyItemElement -> ElementType.LIST_ITEM
                is LazyColumnElement -> ElementType.LAZY_COLUMN
                is SpacerElement -> ElementType.SPACER
                is ImageElement -> ElementType.IMAGE
                is CircularProgressElement -> ElementType.CIRCULAR_PROGRESS_INDICATOR
                is RemoteViewsRoot -> ElementType.REMOTE_VIEWS_ROOT
                is SizeBoxElement -> ElementType.SIZE_BOX
                else -> throw IllegalArgumentException("Unknown element type ${this.javaClass.canonicalName}")
            }
            proto.c()
            ElementProto.setType(proto.b as ElementProto, type)

            // A missing width modifier defaults to WrapDimension, which becomes SizeMode.WRAP
            // before API 31.
            val widthModifier = intrinsicSize.findModifier(ModifierKeys.WIDTH, null) as WidthModifier?
            val width = (widthModifier?.width ?: WrapDimension).toSizeMode()
            proto.c()
            ElementProto.setWidth(proto.b as ElementProto, width)

            val heightModifier = intrinsicSize.findModifier(ModifierKeys.HEIGHT, null) as HeightModifier?
            val height = (heightModifier?.height ?: WrapDimension).toSizeMode()
            proto.c()
            ElementProto.setHeight(proto.b as ElementProto, height)

            val clickable = intrinsicSize.findModifier(ModifierKeys.CLICKABLE, null) != null
            proto.c()
            ElementProto.setClickable(proto.b as ElementProto, clickable)

            if (intrinsicSize.findModifier(ModifierKeys.BACKGROUND, null) != null) {
                proto.c()
                ElementProto.clearBackground(proto.b as ElementProto)
            }
            // Types with no branch here, such as TextElement or SpacerElement, get only the common
            // fields set above.
            when (this) {
                is ImageElement -> {
                    // Maps 0 to CROP, 1 to FIT and 2 to FILL_BOUNDS. Any other value throws
                    // IllegalStateException.
                    val contentScale = when (contentScaleMode) {
                        0 ->
                            ContentScale.CROP
                        1 -> ContentScale.FIT
                        2 -> ContentScale.FILL_BOUNDS
                        else -> error(
                            message = "Unknown content scale ${ContentScaleNames.nameOf(contentScaleMode)}"
                        )
                    }
                    proto.c()
                    ElementProto.setContentScale(proto.b as ElementProto, contentScale)

                    // adjustBounds is true exactly when PreferencesProvider does not mark the
                    // image as decorative.
                    val adjustBounds = !PreferencesProvider.isDecorative(this)
                    proto.c()
                    ElementProto.setAdjustBounds(proto.b as ElementProto, adjustBounds)

                    val hasOnClick = onClick != null
                    proto.c()
                    ElementProto.setHasOnClick(proto.b as ElementProto, hasOnClick)
                }
                is ColumnElement -> {
                    val alignment = horizontalAlignment.toHorizontalAlignment()
                    proto.c()
                    ElementProto.setHorizontalAlignment(proto.b as ElementProto, alignment)
                }
                is RowElement -> {
                    val alignment = verticalAlignment.toVerticalAlignment()
                    proto.c()
                    ElementProto.setVerticalAlignment(proto.b as ElementProto, alignment)
                }
                is BoxElement -> {
                    // A box writes both axes of its content alignment, while rows and columns each
                    // write only one.
                    val horizontal = contentAlignment.horizontal.toHorizontalAlignment()
                    proto.c()
                    ElementProto.setHorizontalAlignment(proto.b as ElementProto, horizontal)
                    val vertical = contentAlignment.vertical.toVerticalAlignment()
                    proto.c()
                    ElementProto.setVerticalAlignment(proto.b as ElementProto, vertical)
                }
                is LazyColumnElement -> {
                    val alignment = horizontalAlignment.toHorizontalAlignment()
                    proto.c()
                    ElementProto.setHorizontalAlignment(proto.b as ElementProto, alignment)
                }
            }
            // A LazyColumnElement is left out here, so its items are not written as children by
            // this code.
            if (this is ContainerElement && this !is LazyColumnElement) {
                // Each child is converted by a recursive call, so the recursion is as deep as the
                // element tree.
                val childProtos = children.map { child ->
                    child.toProto()
                }
                proto.c()
                ElementProto.setChildren(proto.b as ElementProto, childProtos)
            }
        }.a() as ElementProto

        // Turns a Duration into whole milliseconds for delay. Zero or negative becomes 0. Anything
        // above zero up to 1 ms becomes 1. Long.MAX_VALUE / 1000 is 9223372036854775 seconds with
        // 807 ms left over, so at that second count a nano part of 807000000 or more, or any
        // larger second count, saturates to Long.MAX_VALUE. Everything else goes through toMillis,
        // which truncates: 2 s plus 500 µs gives 2000.
        @JvmStatic
        public suspend fun Duration.delayDuration() {
            val affordableDelayInMillis = when {
                // Short-circuit any number <= 0 to prevent overflows on the type conversion below.
                this <= Duration.ZERO -> 0L
                // Anything up to one millisecond is rounded up to a single millisecond.
                this <= ChronoUnit.MILLIS.duration -> 1L
                // Clamp durations whose millisecond count would overflow a Long.
                this.seconds >= Long.MAX_VALUE / 1000L && (this.seconds != Long.MAX_VALUE / 1000L || this.nano >= 807000000)
                    -> Long.MAX_VALUE
                else -> this.toMillis()
            }
            delay(affordableDelayInMillis)
        }

        // changes() is the SQLite function for the number of rows changed by the most recent
        // INSERT, UPDATE or DELETE on this connection. The Long it returns is narrowed with toInt.
        @JvmStatic
        public fun SqlConnection.changeCount(): Int {
            val changes = prepare("SELECT changes()").use { statement ->
                statement.step()
                statement.getLong(0)
            }
            return changes.toInt()
        }

        // Equal characters match at once. With ignoreCase, both are upper-cased, and as a last
        // step the lower case of each upper-cased character is compared. That catches characters
        // whose upper-case forms differ but whose lower-case forms are the same.
        @JvmStatic
        public fun Char.isSameChar(other: Char, ignoreCase: Boolean): Boolean {
            if (this == other) {
                return true
            }
            if (!ignoreCase) {
                return false
            }
            val thisUpper = Character.toUpperCase(this)
            val otherUpper = Character.toUpperCase(other)
            return thisUpper == otherUpper || Character.toLowerCase(thisUpper) == Character.toLowerCase(otherUpper)
        }

        // Returns true at once for the same instance and false at once for different lengths, then
        // compares character by character.
        @JvmStatic
        public fun CharSequence.equalsIgnoreAsciiCase(other: String): Boolean {
            val length = this.length
            if (this === other) {
                return true
            }
            if (length != other.length) {
                return false
            }
            for (i in 0 until length) {
                val c = this[i]
                val otherChar = other[i]
                if (c != otherChar) {
                    // Differing chars only match when both fold to the same ASCII letter
                    val letterIndex = ((c.code or 0x20) - 97).toChar()
                    if (letterIndex >= '\u001a' || letterIndex != ((otherChar.code or 0x20) - 97).toChar()) {
                        return false
                    }
                }
            }
            return true
        }

        // Escapes each value read for index i. Quote, apostrophe, backslash and the control codes
        // 7 to 13 get backslash escapes. Printable ASCII from 32 to 126 is copied as is. Every
        // other value becomes a backslash and three octal digits.
        @JvmStatic
        public fun escapeBytes(bytes: g_2): String {
            val builder = StringBuilder(bytes.size())
            for (i in 0 until bytes.size()) {
                val b = bytes.c(i).toInt()
                when (b) {
                    34 -> builder.append("\\\"")
                    39 -> builder.append("\\'")
                    92 -> builder.append("\\\\")
                    7 -> builder.append("\\a")
                    8 -> builder.append("\\b")
                    9 -> builder.append("\\t")
                    10 -> builder.append("\\n")
                    11 -> builder.append("\\v")
                    12 -> builder.append("\\f")
                    13 -> builder.append("\\r")
                    else -> if (b in 32..126) {
                        builder.append(b.toChar())
                    } else {
                        // Other bytes are written as a three-digit octal escape
                        builder.append('\\')
                        // Only the low 8 bits are used, so a sign-extended negative byte gives the
                        // same digits. -56 and 200 both give \310. The top digit is masked to
                        // 0..3.
                        builder.append(((b ushr 6 and 3) + 48).toChar())
                        builder.append(((b ushr 3 and 7) + 48).toChar())
                        builder.append(((b and 7) + 48).toChar())
                    }
                }
            }
            return builder.toString()
        }

        // Reads the first four bytes with byte 0 as the most significant and ignores any bytes
        // after them. [0x01, 0x02, 0x03, 0x04] gives 0x01020304 (16909060). Byte 0 is not masked
        // because shifting by 24 drops its sign-extended bits.
        @JvmStatic
        public fun ByteArray.readBigEndianInt(): Int {
            if (size < 4) {
                throw IllegalArgumentException(
                    BundleFactory.lenientFormat("array too small: %s < %s", size, 4)
                )
            }
            return (this[3].toInt() and 0xff) or
                ((this[0].toInt() shl 24) or ((this[1].toInt() and 0xff) shl 16) or ((this[2].toInt() and 0xff) shl 8))
        }

        // Follows baseContext down a chain of ContextWrapper instances and checks each step for
        // Application, since Application is itself a ContextWrapper. A context that is not a
        // wrapper, or a null base, ends the loop and throws IllegalStateException.
        @JvmStatic
        public fun Context.findApplication(): Application {
            if (this is Application) {
                return this
            }
            var context: Context? = this
            while (context is ContextWrapper) {
                context = context.baseContext
                if (context is Application) {
                    return context
                }
            }
            throw IllegalStateException("Could not find an Application in the given context: $this")
        }
    }
}
