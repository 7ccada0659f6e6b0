/*
 * Bundles thirty small two-argument lambdas into one Function2, and the type field picks which
 * branch invoke runs. Most branches take a SaverScope and a value and turn it into a saveable
 * form: a plain value, a list of parts, or null or false for values that are not stored. Nested
 * parts are passed to SaverRegistry.save with a matching saver. Branches 6 and 8 through 15 take a
 * Composer and a changed-flags Int, emit UI and return Unit. The remaining branches fold coroutine
 * context elements, build a LicenseInfo from JSON, or compute a direction-dependent offset;
 * nothing is shared between calls, since type is fixed at construction.
 */
package app.compose.functions

import androidx.compose.foundation.layout.b_2
import app.articles.EmptyMessage
import colors.ArgumentsUtil
import collections.CollectionUtils
import coroutines.CombinedContext
import coroutines.CoroutineContext
import coroutines.CoroutineElement
import coroutines.ElementKey
import coroutines.EmptyCoroutineContext
import coroutines.KeyedElement
import geometry.FloatPairValue
import graphics.ButtonDefaults
import graphics.TripleValue
import icons.BackIcons
import layout.IntOffsetCompat
import layout.IntOffsetSaver
import layout.LayoutDirection
import licenses.LicenseInfo
import locales.ListHolder
import locales.LocaleHolder
import material.AlertDialogs
import material.TextComposables
import modifiers.ModifierCompanion
import org.json.JSONObject
import painters.IconPainters
import resources.ResourceId
import runtime.Composer
import runtime.ComposerUtils
import runtime.IntProvider
import saveable.SaverScope
import converters.SavedItem
import converters.SavedLongPair
import converters.SavedPair
import converters.SavedTransform
import converters.SaverRegistry
import sources.MapSource
import strings.BuiltinSerializers
import text.TextUnitType
import ui.ComposableFunctions
import units.AutoDeletionWork
import values.FloatPairHolder
import values.LongPairHolder
import values.SizeHolder
import values.ValueWrapper
import viewmodels.ArticleTilesViewModel

class SwitchFunction2 : Function2<Any?, Any?, Any?> {
    /**
     * Chooses the branch of invoke. Values 0 to 28 select their own case, and any other value
     * falls through to the final branch that returns a language tag.
     */
    @JvmField
    val type: Int

    // The argument is not used; this constructor always selects case 8.
    constructor(ignored: Int) {
        type = 8
    }

    /**
     * The marker byte is never read. It gives this constructor a signature distinct from the
     * single-Int one, which would otherwise clash with it.
     */
    constructor(type: Int, marker: Byte) {
        this.type = type
    }

    /**
     * Each branch casts p1 and p2 to the types it expects, so calling with the wrong pair for the
     * current type fails with a ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (this.type) {
            0 -> {
                val scope = p1 as SaverScope?
                val value = p2 as ValueHolder<*>
                // Unwraps the holder by reading its current state, so the saved value is a
                // snapshot at save time.
                return value.state.read()
            }

            1 -> {
                val jSONObject = p1 as JSONObject
                val str = p2 as String
                // With org.json, getString throws when the name key is absent, while the optString
                // calls below return an empty string for missing keys. A license record therefore
                // needs at least a name, and every other field is optional.
                val string = jSONObject.getString("name")
                val optString = jSONObject.optString("url")
                val optString2 = jSONObject.optString("year")
                val optString3 = jSONObject.optString("spdxId")
                val optString4 = jSONObject.optString("content")
                // The second invoke argument becomes the last LicenseInfo field, so callers can
                // pass a value that is not in the JSON itself, such as the key the entry came
                // from.
                return LicenseInfo(string, optString, optString2, optString3, optString4, str)
            }

            2 -> {
                val acc = p1 as String
                val element = p2 as CoroutineElement
                // Acts as a fold step that joins elements with commas. For example, "" and A give
                // "A", then "A" and B give "A, B"; without the empty check the text would start
                // with ", ".
                return if (acc.length == 0) element.toString() else acc + ", " + element
            }

            3 -> {
                val acc = p1 as CoroutineContext
                val element = p2 as CoroutineElement
                var result: CoroutineContext = element
                // Removing the element's key first means a new element replaces any existing one
                // with the same key instead of appearing twice.
                val minusKey = acc.minusKey(element.getKey())
                // When nothing is left after removal, result stays as the element alone.
                if (minusKey !== EmptyCoroutineContext.INSTANCE) {
                    // Any element stored under ElementKey.INSTANCE is pulled out so it can be
                    // placed as the outermost node of the new chain.
                    val keyedElement = minusKey.get(ElementKey.INSTANCE) as KeyedElement?
                    if (keyedElement == null) {
                        result = CombinedContext(element, minusKey)
                    } else {
                        val minusKey2 = minusKey.minusKey(ElementKey.INSTANCE)
                        if (minusKey2 === EmptyCoroutineContext.INSTANCE) {
                            result = CombinedContext(keyedElement, result)
                        } else {
                            // Worked case: acc holds A and K (K under ElementKey) and B is added.
                            // minusKey is A plus K, keyedElement is K and minusKey2 is A, giving
                            // CombinedContext(K, CombinedContext(B, A)), so K stays outermost.
                            result = CombinedContext(keyedElement, CombinedContext(element, minusKey2))
                        }
                    }
                }
                return result
            }

            4 -> {
                val i = p1 as Int
                val layoutDirection = p2 as LayoutDirection?
                // Zero for left-to-right, otherwise the whole value
                return Math.round((1 + (if (layoutDirection == LayoutDirection.Ltr) -1 else 1)) * (i / 2.0f))
            }

            5 -> {
                val scope = p1 as SaverScope?
                val paddingValues = p2 as ArticleTilesViewModel
                // The start and end are cast to IntProvider, so the range must hold providers. The
                // saved form is a two-item list with start first.
                val valueHolder1 = paddingValues.range.start as IntProvider
                val valueHolder2 = paddingValues.range.end as IntProvider
                return CollectionUtils.listOf(valueHolder1.read(), valueHolder2.read())
            }

            6 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                // Passes the lowest changed bit, and whether the low two bits differ from 2, to
                // shouldExecute. When it returns false, skipToGroupEnd skips this group so the
                // composer stays aligned. Branches 9 to 15 repeat the same pattern.
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    ComposableFunctions.show(
                        null,
                        ResourceId(2131100883),
                        composer,
                        0
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            7 -> {
                val scope = p1 as SaverScope?
                val mapSource = p2 as MapSource
                val linkedHashMap = mapSource.toMap()
                // An empty map is returned as null rather than as an empty map, so callers see
                // nothing to save.
                if (linkedHashMap.isEmpty()) {
                    return null
                } else {
                    return linkedHashMap
                }
            }

            8 -> {
                val composer = p1 as Composer
                // The changed flags are cast but unused. EmptyMessage always receives
                // updateChangedFlags(1) instead.
                p2 as Int
                EmptyMessage(ComposerUtils.updateChangedFlags(1), composer)
                return Unit
            }

            9 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    AlertDialogs.icon(
                        IconPainters.loadPainter(2131231258, composer),
                        BuiltinSerializers.loadString(2131951735, composer),
                        null,
                        ButtonDefaults.DEFAULT,
                        composer,
                        3072,
                        4
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            10 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // Unlike the other icon branches, this one uses a built-in back arrow and a
                    // fixed "Back" label rather than loaded resources.
                    AlertDialogs.icon(
                        BackIcons.backArrow(),
                        "Back",
                        null,
                        ArgumentsUtil.loadColor(2131101052, composer),
                        composer,
                        48,
                        4
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            11 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    AlertDialogs.icon(
                        IconPainters.loadPainter(2131231139, composer),
                        BuiltinSerializers.loadString(2131951732, composer),
                        null,
                        ArgumentsUtil.loadColor(2131101052, composer),
                        composer,
                        0,
                        4
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            12 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    AlertDialogs.icon(
                        IconPainters.loadPainter(2131231138, composer),
                        BuiltinSerializers.loadString(2131951731, composer),
                        null,
                        ArgumentsUtil.loadColor(2131101052, composer),
                        composer,
                        0,
                        4
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            13 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    AlertDialogs.icon(
                        IconPainters.loadPainter(2131231137, composer),
                        BuiltinSerializers.loadString(2131951730, composer),
                        null,
                        ArgumentsUtil.loadColor(2131101052, composer),
                        composer,
                        0,
                        4
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            14 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    // b_2.h builds the modifier from ModifierCompanion.INSTANCE and the four float
                    // values given.
                    val modifier = b_2.h(ModifierCompanion.INSTANCE, 0.0f, 0.0f, 32f, 0.0f, 11)
                    val label = BuiltinSerializers.loadString(2131951729, composer)
                    val textUnitType = TextUnitType.STANDARD
                    // The label is drawn at 16 sp, and the fixed Int flags at the end are passed
                    // to TextComposables.text unchanged.
                    val fontSize = AutoDeletionWork.toSp(16)
                    TextComposables.text(
                        label,
                        modifier,
                        ArgumentsUtil.loadColor(2131101058, composer),
                        fontSize,
                        null,
                        textUnitType,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        composer,
                        199728,
                        0,
                        131024
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            15 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    AlertDialogs.icon(
                        IconPainters.loadPainter(2131231142, composer),
                        BuiltinSerializers.loadString(2131951729, composer),
                        null,
                        ArgumentsUtil.loadColor(2131101058, composer),
                        composer,
                        0,
                        4
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            16 -> {
                val scope = p1 as SaverScope
                val savedPair = p2 as SavedPair
                // The saved list puts second before the saved first. Restoring code must read the
                // two entries in this same order.
                return CollectionUtils.arrayListOf(
                    savedPair.second,
                    SaverRegistry.save(savedPair.first, SaverRegistry.PAIR_SAVER, scope)
                )
            }

            17 -> {
                val scope = p1 as SaverScope?
                val sizeHolder = p2 as SizeHolder
                // Saves only the size field, so nothing else in the holder survives saving.
                return sizeHolder.size
            }

            18 -> {
                val scope = p1 as SaverScope?
                val floatPairHolder = p2 as FloatPairHolder
                // Stores both floats as a two-item list, first then second.
                return CollectionUtils.arrayListOf(
                    floatPairHolder.first,
                    floatPairHolder.second
                )
            }

            19 -> {
                val scope = p1 as SaverScope
                val longPairHolder = p2 as LongPairHolder
                // Each long is wrapped in IntOffsetCompat and saved on its own. The list therefore
                // holds two saved offsets, first then second.
                return CollectionUtils.arrayListOf(
                    SaverRegistry.save(IntOffsetCompat(longPairHolder.first), SaverRegistry.INT_OFFSET_SAVER, scope),
                    SaverRegistry.save(IntOffsetCompat(longPairHolder.second), SaverRegistry.INT_OFFSET_SAVER, scope)
                )
            }

            20 -> {
                val scope = p1 as SaverScope?
                val textUnitType = p2 as TextUnitType
                // Saves the type through its value field rather than the enum itself.
                return textUnitType.value
            }

            21 -> {
                val scope = p1 as SaverScope
                val savedTransform = p2 as SavedTransform
                // The first part is stored as is, and only the second goes through
                // TRANSFORM_SAVER.
                return CollectionUtils.arrayListOf(
                    savedTransform.first,
                    SaverRegistry.save(savedTransform.second, SaverRegistry.TRANSFORM_SAVER, scope)
                )
            }

            22 -> {
                val scope = p1 as SaverScope?
                val valueWrapper = p2 as ValueWrapper
                return valueWrapper.value
            }

            23 -> {
                val scope = p1 as SaverScope
                val list = p2 as List<SavedItem>
                // Saves every item with ITEM_SAVER. The result keeps the input's size and order,
                // and an empty input gives an empty list.
                return list.map { item ->
                    SaverRegistry.save(item, SaverRegistry.ITEM_SAVER, scope)
                }
            }

            24 -> {
                val scope = p1 as SaverScope?
                val savedLongPair = p2 as SavedLongPair
                // Splits the packed long into its high and low 32 bits. For example, packed = (3L
                // shl 32) or 5L gives [3, 5].
                return CollectionUtils.arrayListOf(
                    (savedLongPair.packed shr 32).toInt(),
                    (savedLongPair.packed and 4294967295L).toInt()
                )
            }

            25 -> {
                val scope = p1 as SaverScope
                val tripleValue = p2 as TripleValue
                // The first two parts are wrapped and saved with their own savers, while the third
                // is stored as is.
                return CollectionUtils.arrayListOf(
                    SaverRegistry.save(ButtonDefaults(tripleValue.first), SaverRegistry.BUTTON_DEFAULTS_SAVER, scope),
                    SaverRegistry.save(FloatPairValue(tripleValue.second), SaverRegistry.FLOAT_PAIR_SAVER, scope),
                    tripleValue.third
                )
            }

            26 -> {
                val scope = p1 as SaverScope?
                val intOffsetCompat = p2 as IntOffsetCompat?
                if (intOffsetCompat != null && IntOffsetCompat.isEqual(
                        intOffsetCompat.packed,
                        IntOffsetCompat.UNSPECIFIED
                    )
                ) {
                    return false
                } else {
                    // Otherwise it saves the offset's value and an IntOffsetSaver built from its
                    // type, both derived from the same packed field.
                    return CollectionUtils.arrayListOf(
                        IntOffsetCompat.valueOf(intOffsetCompat!!.packed),
                        IntOffsetSaver(IntOffsetCompat.typeOf(intOffsetCompat.packed))
                    )
                }
            }

            27 -> {
                val scope = p1 as SaverScope?
                val floatPairValue = p2 as FloatPairValue?
                if (floatPairValue != null && FloatPairValue.isEqual(
                        floatPairValue.packed,
                        9205357640488583168L
                    )
                ) {
                    return false
                } else {
                    // The high 32 bits hold the raw bits of the first float and the low 32 bits
                    // hold the second. Float.fromBits rebuilds each one without any numeric
                    // conversion.
                    return CollectionUtils.arrayListOf(
                        Float.fromBits((floatPairValue!!.packed shr 32).toInt()),
                        Float.fromBits((floatPairValue.packed and 4294967295L).toInt())
                    )
                }
            }

            28 -> {
                val scope = p1 as SaverScope
                val listHolder = p2 as ListHolder
                // Each item is cast to LocaleHolder and saved with LOCALE_SAVER. An item of any
                // other type fails the cast.
                return listHolder.items.map { match ->
                    SaverRegistry.save(match as LocaleHolder, SaverRegistry.LOCALE_SAVER, scope)
                }
            }

            else -> {
                val scope = p1 as SaverScope?
                val localeHolder = p2 as LocaleHolder
                // The default branch handles every type value from 29 upward, and also negative
                // ones, by saving the locale as its language tag string.
                return localeHolder.locale.toLanguageTag()
            }
        }
    }
}
