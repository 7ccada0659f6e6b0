/*
 * Runs one of fourteen two-argument bodies chosen by caseIndex, most of them casting their
 * arguments and the captured value to the types that body expects. The Composer cases either emit
 * UI nodes or hand off to captured content. The header cases filter, join and forward header
 * values. The remaining cases fold modifiers, pass items to a handler or flip stored settings. A
 * caseIndex paired with the wrong captured type fails with ClassCastException at the cast.
 */
package app.layout

import column.Arrangements
import column.ColumnPolicies
import column.ColumnScopeInstance
import engine.HeaderRules
import handlers.ItemHandler
import items.Item
import java.net.HttpURLConnection
import kotlin.jvm.internal.Lambda
import lambdas.ComposableLambda
import modifier.Alignments
import modifier.ComposedModifier
import modifier.ComposedModifiers
import modifier.EmptyModifier
import modifier.Modifier
import modifier.ModifierElement
import node.UiNode
import request.RequestBuilder
import runtime.Composer
import runtime.RuntimeHelpers
import screens.Screen
import settings.SettingEntry
import shared.SharedCalls
import stringvalues.StringValuesBuilder
import toggles.ToggleSet
import ui.RootContent
import ui.WrappedContent
import views.ScreenViews
import widgets.WidgetContent
import widgets.WidgetWrapper

// Several two-argument lambda bodies share this class; caseIndex picks the body to run.
class DispatchLambda(@JvmField val caseIndex: Int, @JvmField val captured: Any?) : Lambda<Any>(2), Function2<Any?, Any?, Any> {

	// The first argument is not used.
	constructor(ignored: Int, caseIndex: Int, captured: Any?) : this(caseIndex, captured)

	override fun invoke(p0: Any?, p1: Any?): Any {
		when (caseIndex) {
			0 -> {
				val composer = p0 as Composer
				val num = (p1 as Number).toInt()
				// Passes bit 0 of the flags and whether the low two bits differ from 2; when the
				// result is false, the whole group is skipped.
				if (composer.shouldExecute(num and 1, (num and 3) != 2)) {
					val contents = captured as List<(Composer, Int) -> Unit>
					val size = contents.size
					for (i in 0 until size) {
						val content = contents[i]
						// For each content entry a node is started, created when inserting and
						// reused otherwise, and then tagged with the compound key hash.
						val hashCode = composer.compoundKeyHash.hashCode()
						val factory = UiNode.VirtualConstructor
						composer.startReusableNode()
						if (composer.inserting) {
							composer.createNode(factory)
						}
						else {
							composer.useNode()
						}
						val setKeyHash = UiNode.SetCompositeKeyHash
						// The key hash is written only on insert or when it differs from the
						// remembered one, so an unchanged hash is not rewritten on every
						// recomposition.
						if (composer.inserting || composer.rememberedValue() != hashCode) {
							SharedCalls.applyKeyHash(hashCode, composer, hashCode, setKeyHash)
						}
						content(composer, 0)
						// The node is closed only after its content has run, so any children the
						// content emits are placed inside it.
						composer.end(true)
					}
				}
				else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
			1 -> {
				val key = p0 as String
				val values = p1 as List<String>
				val block = captured as DispatchLambda
				// Content-Length and Content-Type are dropped here and never forwarded to the
				// captured block.
				if (("Content-Length".equals(key) != false || "Content-Type".equals(key) != false)) {
					return Unit
				}
				// Headers listed as multi-valued are forwarded once per value; the rest are joined
				// into one value, e.g. Cookie with [a, b] gives "a; b" and any other name gives
				// "a,b".
				if (HeaderRules.multiValueHeaders.contains(key)) {
					for (value in values) {
						block.invoke(key, value)
					}
				}
				else {
					val separator = if (("Cookie".equals(key) != false)) {
						("; ")
					}
					else {
						(",")
					}
					block.invoke(key, values.joinToString(separator))
				}
				return Unit
			}
			2 -> {
				val key = p0 as String
				val value = p1 as String
				(captured as HttpURLConnection).addRequestProperty(key, value)
				return Unit
			}
			3 -> {
				val composer = p0 as Composer
				val num = (p1 as Number).toInt()
				if (composer.shouldExecute(num and 1, (num and 3) != 2)) {
					(captured as RootContent).content(0, composer)
				}
				else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
			// The flags argument is read but ignored; the content always receives
			// updateChangedFlags(1), as in cases 8 and 9.
			4 -> {
				val composer = p0 as Composer
				(p1 as Number).toInt()
				(captured as WrappedContent).content(RuntimeHelpers.updateChangedFlags(1), composer)
				return Unit
			}
			5 -> {
				val key = p0 as String
				val values = p1 as List<String>
				(captured as RequestBuilder).headers.appendAll(key, values)
				return Unit
			}
			6 -> {
				val composer = p0 as Composer
				// Skips when the low two bits of the flags equal 2 and the composer is skipping;
				// otherwise it emits a column node with top arrangement and start alignment.
				if ((((p1 as Number).toInt() and 3) == 2) && composer.skipping) {
					composer.skipToGroupEnd()
				}
				else {
					val content = captured as ComposableLambda
					val measurePolicy = ColumnPolicies.columnMeasurePolicy(Arrangements.Top, Alignments.Start, composer, 0)
					val keyHash = RuntimeHelpers.currentKeyHash(composer)
					val localMap = composer.currentCompositionLocalMap
					val modifier = ComposedModifiers.materializeModifier(composer, EmptyModifier)
					val factory = UiNode.Constructor
					composer.startReusableNode()
					if (composer.inserting) {
						composer.createNode(factory)
					}
					else {
						composer.useNode()
					}
					// Measure policy, composition locals, key hash and modifier are all set on the
					// node before the content runs inside ColumnScopeInstance.
					RuntimeHelpers.setNodeValue(UiNode.SetMeasurePolicy, composer, measurePolicy)
					RuntimeHelpers.setNodeValue(UiNode.SetResolvedCompositionLocals, composer, localMap)
					val setKeyHash = UiNode.SetCompositeKeyHash
					if (composer.inserting || composer.rememberedValue() != keyHash) {
						SharedCalls.applyKeyHash(keyHash, composer, keyHash, setKeyHash)
					}
					RuntimeHelpers.setNodeValue(UiNode.SetModifier, composer, modifier)
					content.invoke(ColumnScopeInstance, composer, 6)
					composer.end(true)
				}
				return Unit
			}
			7 -> {
				val name = p0 as String
				val values = p1 as List<String>
				(captured as StringValuesBuilder).appendAll(name, values)
				return Unit
			}
			8 -> {
				val composer = p0 as Composer
				(p1 as Number).toInt()
				(captured as WidgetContent).content(RuntimeHelpers.updateChangedFlags(1), composer)
				return Unit
			}
			9 -> {
				val composer = p0 as Composer
				(p1 as Number).toInt()
				(captured as WidgetWrapper).content(RuntimeHelpers.updateChangedFlags(1), composer)
				return Unit
			}
			10 -> {
				val composer = p0 as Composer
				(p1 as Number).toInt()
				ScreenViews.show(captured as Screen, composer, 1)
				return Unit
			}
			11 -> {
				val accumulated = p0 as Modifier
				var element: Modifier = p1 as ModifierElement
				val composer = captured as Composer
				// Acts as one fold step over modifier elements: a composed element is built by
				// calling its factory on EmptyModifier, then materialized, and only then chained
				// after the accumulated modifier.
				if (element is ComposedModifier) {
					val factory = element.factory as (Modifier, Composer, Int) -> Modifier
					element = ComposedModifiers.materialize(composer, factory(EmptyModifier, composer, 0))
				}
				return accumulated.then(element)
			}
			12 -> {
				val index = (p0 as Number).toInt()
				val item = p1 as Item
				(captured as ItemHandler).handle(index, item)
				return Unit
			}
			else -> {
				// Each entry's stored value for key p0 becomes enabled XOR current, where a
				// missing value counts as false: enabled true and current true stores false,
				// enabled true and current false stores true.
				val enabled = p1 as Boolean
				for (entry in (captured as ToggleSet).members as Set<SettingEntry>) {
					val current = entry.store.values.get(p0) == true
					entry.store.update(p0, enabled != current)
				}
				return Unit
			}
		}
	}
}
