/*
 * Packs twenty-four unrelated two-argument callbacks into one class: the kind fixed at
 * construction picks the body that invoke runs, and the captured object is the state that body
 * reads or changes. Nine branches compose UI, five of them checking the incoming change flags to
 * draw or skip, and two of those remember a callback so it is rebuilt only when its input changes.
 * Kinds 13, 14 and 17 react to sets of changed state objects by recording invalidations under a
 * lock, forwarding the set to a channel, or merging it into a lock-free pending value. The
 * remaining branches cover input and scroll handling, listener dispatch, remembered-entry
 * bookkeeping, text search, saver checks, a flow context check, search clicks and consent results.
 */
package app.api.hashing

import actions.DeferredAction
import androidx.lifecycle.lifecycleScope
import app.model.api.Region
import articletiles.ArticleTilesContent
import articletiles.CompositionLocals
import app.articles.NewsTilesKt
import at.apa.pdfwlclient.ui.articletiles.ArticleTilesActivity
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewWebView
import at.apa.pdfwlclient.ui.search.SearchActivity
import at.apa.pdfwlclient.ui.settings.LicenseActivity
import at.apa.pdfwlclient.ui.settings.PreferenceFragment
import channels.EventChannel
import collection.HashedSet
import collections.ObjectStack
import collections.ScatterSetWrapper
import colors.ColorResources
import composables.ComposableBlock
import composables.ComposableBlocks
import coroutines.CancellableTask
import coroutines.CoroutineLauncher
import coroutines.EventJob
import coroutines.JobKeys
import coroutines.JobSupportBase
import coroutines.ParentHandle
import dispatch.ActionDispatcher
import dispatch.DispatchListener
import flows.CheckedCollector
import fonts.FontResource
import hosts.ContentHosts
import icons.Icons
import input.InputChange
import layouts.ModifierLayouts
import v6.LicensesScreenKt
import logging.Logs
import modifiers.UiModifier
import nodes.ContentNode
import observers.CancellableJob
import painters.IconPainters
import app.article.SectionGroup
import prefs.PrefsUtils
import remember.AuthorizationRequestBuilder
import runtime.ComposeRuntime
import runtime.ComposeUiNode
import runtime.DeactivatableEntry
import runtime.RecomposeLoop
import runtime.RecomposerPhase
import runtime.RememberMarker
import runtime.RememberObserverEntry
import runtime.ReusableEntry
import runtime.RuntimeErrors
import saveable.SaveScope
import app.compose.functions.SwitchFunction2
import scopes.AbstractCoroutineNode
import scroll.JobRunner
import scroll.ScrollNode
import app.search.OpenIssueOrSearchJob
import app.search.SearchFilterDialog
import app.search.SearchResult
import selectors.RegionSelector
import sizes.SizeValue
import snapshots.StateObjectRecord
import statistics.StatisticsBackend
import styles.TextDecor
import styles.TextStyleSpec
import tiles.GroupType
import tiles.TrailType
import units.TextUnits
import util.CollectionUtils
import widgets.UiKt
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

/**
 * Several two-argument callbacks sharing one class; [kind] selects which body runs
 * and [captured] holds the value that body works on.
 */
class ProgressCallback(val kind: Int, val captured: Any?) : (Any?, Any?) -> Any? {

    /**
     * The leading Int is discarded; kind and captured pass through unchanged.
     */
    constructor(ignored: Int, kind: Int, captured: Any?) : this(kind, captured)

    /**
     * Each branch casts the arguments to the types its kind expects, so a mismatched kind and
     * argument pair throws ClassCastException. Any kind outside 0 to 22 runs the final branch (23).
     * (The splash screen's consent callback, R8's last branch, is app.splash.ConsentCheckCallback.)
     */
    override operator fun invoke(p1: Any?, p2: Any?): Any? {
        // Results differ by kind: 2 returns true, 11 the captured backend, 15 a Pair or null, 16 a
        // list or null, 19 an Int count, and every other kind returns Unit.
        when (kind) {
            0 -> {
                val presenter = captured as SearchPresenter
                val applier = p1 as ComposeUiNode
                // The incoming flags are only type-checked; the call receives
                // ComposeRuntime.changedFlags(1) instead of them.
                p2 as Int
                presenter.render(ComposeRuntime.changedFlags(1), applier)
                return Unit
            }
            1 -> {
                val prev = captured as Ref.FloatRef
                val offset = p1 as InputChange
                val y = p2 as Float
                // Marks the change consumed, then stores the float argument in the FloatRef, which
                // the code holding the same reference can read afterwards.
                offset.consume()
                prev.element = y
                return Unit
            }
            2 -> {
                val holder = captured as ScrollNode
                val x = p1 as Float
                val y = p2 as Float
                // The JobRunner gets both floats unchanged and runs in the holder's launch scope;
                // true is returned at once, without waiting for it.
                CoroutineLauncher.launch(holder.launchScope(), null, null, JobRunner(holder, x, y, null), 3)
                return true
            }
            3 -> {
                val mod = captured as UiModifier
                val shape = p1 as ComposeUiNode
                p2 as Int
                ModifierLayouts.layout(mod, shape, ComposeRuntime.changedFlags(1))
                return Unit
            }
            4 -> {
                val flow = captured as GroupType
                val icon = p1 as ComposeUiNode
                val changed = p2 as Int
                // The low two bits of the flags decide: flags 2 give the arguments 0 and false,
                // and flags 3 give 1 and true. When shouldCompose returns false, the group is
                // skipped with skipToEnd.
                if (icon.shouldCompose(changed and 1, (changed and 3) != 2)) {
                    // The captured GroupType must be a TrailType here; any other subtype throws
                    // ClassCastException.
                    val iconExt = (flow as TrailType).iconExt
                    // The text is drawn with this font resource, a 16 sp size and a default
                    // TextDecor.
                    val font = FontResource(2131099699)
                    val size = TextUnits.sp(16)
                    val sizeValue = SizeValue(size)
                    val decor = TextDecor()
                    UiKt.text(iconExt, null, TextStyleSpec(font, sizeValue, decor, 108), 0, icon, 0, 10)
                } else {
                    icon.skipToEnd()
                }
                return Unit
            }
            5 -> {
                val t = captured as ComposableBlock
                val fg = p1 as ComposeUiNode
                p2 as Int
                // Unlike kinds 0, 3 and 6, this branch passes changedFlags(7), and the incoming
                // flags are again ignored.
                ContentHosts.host(t, fg, ComposeRuntime.changedFlags(7))
                return Unit
            }
            6 -> {
                val intent = captured as ContentNode
                val text = p1 as ComposeUiNode
                p2 as Int
                intent.render(ComposeRuntime.changedFlags(1), text)
                return Unit
            }
            7 -> {
                val activity = captured as ArticleTilesActivity
                val content = p1 as ComposeUiNode
                val allowed = p2 as Int
                if (content.shouldCompose(allowed and 1, (allowed and 3) != 2)) {
                    // All four view-model flows are collected as state in the same composer.
                    // ArticleTilesContent receives the states in reverse order: error, loading,
                    // selected tile, then tiles.
                    val s1 = ComposeRuntime.collectAsState(activity.viewModel.tilesState, content)
                    val s2 = ComposeRuntime.collectAsState(activity.viewModel.selectedTileState, content)
                    val s3 = ComposeRuntime.collectAsState(activity.viewModel.loadingState, content)
                    val result = ComposeRuntime.collectAsState(activity.viewModel.errorState, content)
                    // The activity's privacy manager is provided as a composition local around the
                    // remembered content block, so content composed inside it sees that manager.
                    ComposeRuntime.provideValues(
                        CompositionLocals.localPrivacyManager.provides(activity.privacyManager),
                        ComposableBlocks.remember(1897361324, ArticleTilesContent(activity, result, s3, s2, s1), content),
                        content,
                        56
                    )
                } else {
                    content.skipToEnd()
                }
                return Unit
            }
            8 -> {
                val group = captured as SectionGroup
                val content = p1 as ComposeUiNode
                val allowed = p2 as Int
                if (content.shouldCompose(allowed and 1, (allowed and 3) != 2)) {
                    // The pinned flag only picks which of the two icon resources is drawn; the
                    // content description and tint are the same either way.
                    val icon = IconPainters.painter(if (group.pinned) 2131231140 else 2131231141, content)
                    Icons.icon(icon, "Pin", null, ColorResources.color(2131099854, content), content, 48, 4)
                } else {
                    content.skipToEnd()
                }
                return Unit
            }
            9 -> {
                val onDismiss = captured as Function1<*, *>
                val content = p1 as ComposeUiNode
                val allowed = p2 as Int
                if (content.shouldCompose(allowed and 1, (allowed and 3) != 2)) {
                    // The adapter is rebuilt only when onDismiss differs from the last composition
                    // or nothing has been remembered yet; otherwise the remembered adapter is
                    // reused.
                    val changed = content.changed(onDismiss)
                    var samplerFn = content.rememberedValue()
                    if (changed || samplerFn === RememberMarker.empty) {
                        samplerFn = CallbackAdapter(12, onDismiss)
                        content.updateRememberedValue(samplerFn)
                    }
                    // The remembered adapter is passed as a zero-argument callback, together with
                    // the shared icon content.
                    androidx.compose.material3.a_2.a(1572864, samplerFn as Function0<*>, null, content, NewsTilesKt.iconContent, null, null, false)
                } else {
                    content.skipToEnd()
                }
                return Unit
            }
            10 -> {
                val dispatcher = captured as ActionDispatcher
                val utterance = p1 as Int
                val start = p2 as Int
                // Listeners are held weakly. A reference whose target is gone yields null and is
                // skipped, and each live listener receives both Ints through onRange.
                for (ref in dispatcher.listeners.values) {
                    val listener = (ref as WeakReference<*>).get() as DispatchListener?
                    listener?.onRange(utterance, start)
                }
                return Unit
            }
            11 -> {
                val backend = captured as StatisticsBackend
                // Both arguments are ignored; the captured backend itself is the result.
                return backend
            }
            12 -> {
                val completion = captured as AuthorizationRequestBuilder
                p1 as Int
                val data = p2
                // The three type checks are independent, so an entry that implements more than one
                // of these interfaces goes through each matching step in order. The Int argument
                // is ignored.
                if (data is RememberObserverEntry) {
                    // The set is created on the first observer entry and stored back so later
                    // calls reuse it; every such entry is also pushed onto the observers stack.
                    var backendRef = completion.rememberedSet as HashedSet?
                    if (backendRef == null) {
                        backendRef = HashedSet()
                        completion.rememberedSet = backendRef
                    }
                    backendRef.insert(data)
                    (completion.observers as ObjectStack).push(data)
                }
                if (data is ReusableEntry) {
                    completion.release(data)
                }
                if (data is DeactivatableEntry) {
                    data.deactivate()
                }
                return Unit
            }
            13 -> {
                val recomposer = captured as RecomposeLoop
                val changed = p1 as Set<*>
                var pending: Any? = null
                // Invalidations are recorded and the waiting continuation is taken while stateLock
                // is held, but the continuation is resumed only after the lock is released.
                synchronized(recomposer.stateLock) {
                    // Changes that arrive while the phase is below Idle are dropped, and no
                    // continuation is taken or resumed.
                    if ((recomposer.state.value as RecomposerPhase).compareTo(RecomposerPhase.Idle) >= 0) {
                        val invalidations = recomposer.snapshotInvalidations
                        // Scatter-backed sets are read straight from their backing arrays; any
                        // other set goes through the plain loop further down.
                        if (changed is ScatterSetWrapper) {
                            val wrapped = changed.set
                            val elements = wrapped.elements
                            val metadata = wrapped.metadata
                            // With three metadata words, lastIndex is 1, so only groups 0 and 1
                            // are scanned.
                            val lastIndex = metadata.size - 2
                            if (lastIndex >= 0) {
                                var group = 0
                                // Each metadata word holds 8 control bytes; a byte below 0x80 marks a used slot.
                                while (true) {
                                    var slots = metadata[group]
                                    // Words that fail this test are skipped without a per-byte
                                    // scan.
                                    if ((slots.inv() shl 7 and slots and -9187201950435737472L) != -9187201950435737472L) {
                                        // For a group before lastIndex the difference is negative,
                                        // its inverse is non-negative, and count is 8. At group ==
                                        // lastIndex, 0.inv() is -1, ushr 31 gives 1, and count is
                                        // 7.
                                        val count = 8 - ((group - lastIndex).inv() ushr 31)
                                        for (slot in 0 until count) {
                                            if ((slots and 0xffL) < 128L) {
                                                // The element index is group * 8 + slot; for
                                                // example, group 2 and slot 3 read element 19.
                                                val value = elements[(group shl 3) + slot]
                                                // Values that are not StateObjectRecord are always
                                                // added; records are added only when isReadIn(1)
                                                // returns true.
                                                if (value !is StateObjectRecord || value.isReadIn(1)) {
                                                    invalidations.add(value)
                                                }
                                            }
                                            slots = slots shr 8
                                        }
                                        // A count below 8 occurs only at lastIndex, so the scan
                                        // ends after that group.
                                        if (count != 8) {
                                            break
                                        }
                                    }
                                    if (group == lastIndex) {
                                        break
                                    }
                                    group++
                                }
                            }
                        } else {
                            for (value in changed) {
                                if (value is StateObjectRecord && !value.isReadIn(1)) {
                                    continue
                                }
                                invalidations.add(value)
                            }
                        }
                        pending = recomposer.nextContinuation()
                    }
                }
                // The continuation is resumed with Unit only if one was taken above.
                if (pending != null) {
                    (pending as CancellableTask).resumeWith(Result.success(Unit))
                }
                return Unit
            }
            14 -> {
                val channel = captured as EventChannel
                val removed = p1 as Set<*>
                // Only one qualifying element is needed. Mask 4 is used here instead of 1, and the
                // whole set is sent rather than its elements.
                if (removed is ScatterSetWrapper) {
                    val wrapped = removed.set
                    val elements = wrapped.elements
                    val metadata = wrapped.metadata
                    val lastIndex = metadata.size - 2
                    if (lastIndex >= 0) {
                        var group = 0
                        // Each metadata word holds 8 control bytes; a byte below 0x80 marks a used slot.
                        while (true) {
                            var slots = metadata[group]
                            if ((slots.inv() shl 7 and slots and -9187201950435737472L) != -9187201950435737472L) {
                                val count = 8 - ((group - lastIndex).inv() ushr 31)
                                for (slot in 0 until count) {
                                    if ((slots and 0xffL) < 128L) {
                                        val value = elements[(group shl 3) + slot]
                                        if (value !is StateObjectRecord || value.isReadIn(4)) {
                                            // The first qualifying element sends the entire set
                                            // once and ends the branch.
                                            channel.trySendValue(removed)
                                            return Unit
                                        }
                                    }
                                    slots = slots shr 8
                                }
                                if (count != 8) {
                                    break
                                }
                            }
                            if (group == lastIndex) {
                                break
                            }
                            group++
                        }
                    }
                    // A scatter set with no qualifying element returns without sending.
                    return Unit
                }
                val iterable = removed as Iterable<*>
                // An empty collection returns without creating an iterator.
                if (iterable is Collection<*> && iterable.isEmpty()) {
                    return Unit
                }
                val iterator = iterable.iterator()
                // Records that are not read in mask 4 are skipped. The first other element breaks
                // out to the send, and running out of elements returns without sending.
                while (true) {
                    if (iterator.hasNext()) {
                        val value = iterator.next()
                        if (value is StateObjectRecord && !value.isReadIn(4)) {
                            continue
                        }
                        break
                    }
                    return Unit
                }
                channel.trySendValue(removed)
                return Unit
            }
            15 -> {
                val delimiters = captured as CharArray
                val source = p1 as CharSequence
                val startIndex = p2 as Int
                // The search is case-sensitive and starts at startIndex. For delimiters ',' and
                // ';', source "a;b" and start 0, the result is Pair(1, 1); with no delimiter, the
                // result is null.
                val index = source.indexOfAny(delimiters, startIndex, false)
                return if (index >= 0) Pair(index, 1) else null
            }
            16 -> {
                val block = captured as SwitchFunction2
                val saver = p1 as SaveScope
                // The block's result must be a List, or the cast throws ClassCastException.
                val restored = block.invoke(saver, p2) as List<*>
                val restoredElementObj = restored as Collection<*>
                val size = restoredElementObj.size
                var index = 0
                while (index < size) {
                    val element = restored[index]
                    // Null items are never checked, and neither is any item when the saver has no
                    // registry.
                    if (element != null) {
                        val registry = saver.registry
                        if (registry != null && !registry.canBeSaved(element)) {
                            // The first unsaveable item stops the whole check, and the message
                            // gives its index.
                            throw IllegalArgumentException(("item at index $index can't be saved: $element").toString())
                        }
                    }
                    index++
                }
                // An empty list yields null rather than an empty copy; otherwise a new ArrayList
                // copy is returned.
                return if (!restoredElementObj.isEmpty()) ArrayList(restoredElementObj) else null
            }
            17 -> {
                val poller = captured as CancellableJob
                val snapshot = p1 as Set<*>
                val atomicRef = poller.pendingChanges as AtomicReference<Any?>
                // The new pending value is computed from the current one and published with
                // compareAndSet. If another thread changed it in between, the outer loop
                // recomputes from the newer value.
                while (true) {
                    val prev = atomicRef.get()
                    // Starting from null, set A becomes A, then set B gives [A, B], and set C
                    // gives [A, B, C].
                    val newPending: Collection<*> = when (prev) {
                        null -> snapshot
                        is Set<*> -> CollectionUtils.listOfAll(arrayOf<Set<*>>(prev, snapshot)) as Collection<*>
                        is List<*> -> (prev as Collection<Any?>) + (CollectionUtils.listOfOne(snapshot) as Iterable<Any?>)
                        else -> RuntimeErrors.fail("Unexpected notification")
                    }
                    // This inner loop retries the same value only while the reference still holds
                    // prev, which means a failed compareAndSet with no visible change.
                    do {
                        if (atomicRef.compareAndSet(prev, newPending)) {
                            // The scheduler runs only after a successful publish and only when the
                            // poller has observers. The second argument is never read.
                            if (poller.hasObservers()) {
                                (poller.scheduler as (Any?) -> Any?).invoke(DeferredAction(3, poller))
                            }
                            return Unit
                        }
                    } while (atomicRef.get() === prev)
                }
            }
            18 -> {
                val view = captured as WidgetViewWebView
                val consentRequired = p1 as Boolean
                val cmpConsent = p2 as String?
                Logs.tree.debug("Privacy -> CMP (${view.widget.id}) -> Successfully initialized, consent needed: $consentRequired, cmpConsentString: $cmpConsent")
                // Unlike the settings branch at the end, this branch only logs the consent string
                // and does not store it.
                val ctx = view.context
                UiKt.openPrivacy(ctx)
                return Unit
            }
            19 -> {
                val flow = captured as CheckedCollector
                var count = p1 as Int
                val element = p2 as CoroutineContext.Element
                val key = element.key
                val existing = flow.collectContext[key]
                // Job elements are compared by ancestry, not identity. The walk climbs parent
                // handles from the emitting job until it reaches the collector's own job or a job
                // that is not an AbstractCoroutineNode.
                if (key === JobKeys.key) {
                    val expected = existing as EventJob?
                    var parent: EventJob? = null
                    var current = element as EventJob?
                    while (current != null) {
                        if (current === expected || current !is AbstractCoroutineNode) {
                            parent = current
                            break
                        }
                        val handle = JobSupportBase.parentHandleField.get(current) as ParentHandle?
                        if (handle != null) {
                            current = handle.getParent()
                            continue
                        }
                        // With no parent handle, the walk ends at null, which matches only when
                        // the collector context has no job.
                        current = null
                    }
                    if (parent !== expected) {
                        throw IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of $parent, expected child of $expected.\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" + "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'").toString())
                    }
                    // A matching job raises the count only when the collector context has a job;
                    // with no job on either side, the count is unchanged.
                    if (expected != null) {
                        count++
                    }
                } else if (element !== existing) {
                    // Any other element that differs from the collector's returns Int.MIN_VALUE
                    // instead of a count; an identical element with count 2 returns 3.
                    count = Int.MIN_VALUE
                } else {
                    count++
                }
                return count
            }
            20 -> {
                val activity = captured as SearchActivity
                val result = p1 as SearchResult
                p2 as Int
                // The job runs in the activity's lifecycleScope, so it is cancelled when that
                // lifecycle is destroyed. The Int argument is ignored.
                CoroutineLauncher.launch(activity.lifecycleScope, null, null, OpenIssueOrSearchJob(result, activity, null), 3)
                return Unit
            }
            21 -> {
                val dialog = captured as SearchFilterDialog
                val position = p1 as String
                val index = p2 as Int
                Logs.tree.debug("Search -> Filter -> onRegionClick: $position at position $index")
                val regionList = dialog.availableRegions
                // A null region list or a shortcut with no match leaves the filter unchanged, but
                // the closing log line still runs.
                if (regionList != null) {
                    // The string argument is compared with Region.shortcut across the regions
                    // produced by flattening availableRegions with RegionSelector(17), and the
                    // first match wins.
                    val regionSeq = regionList.asSequence().flatMap(RegionSelector(17))
                    var match: Any? = null
                    val searchIterator = regionSeq.iterator()
                    while (searchIterator.hasNext()) {
                        val searched = searchIterator.next()
                        if ((searched as Region).shortcut == position) {
                            match = searched
                            break
                        }
                    }
                    val region = match as Region?
                    if (region != null) {
                        val filterEntry = dialog.currentFilter
                        // Membership is decided by shortcut. If the shortcut is present, the found
                        // region is removed; otherwise it is added.
                        val exists = filterEntry != null && filterEntry.regions.any { it.shortcut == position }
                        if (exists) {
                            // With a null currentFilter, exists is false and the add below does
                            // nothing because of the safe calls.
                            dialog.currentFilter?.regions?.remove(region)
                        } else {
                            dialog.currentFilter?.regions?.add(region)
                        }
                    }
                }
                val logger = Logs.tree
                val filterEntry2 = dialog.currentFilter
                logger.debug("Search -> Filter -> onRegionClick: currentFilter.regions=${filterEntry2?.regions}")
                return Unit
            }
            22 -> {
                val activity = captured as LicenseActivity
                val snapshot = p1 as ComposeUiNode
                val changed2 = p2 as Int
                if (snapshot.shouldCompose(changed2 and 1, (changed2 and 3) != 2)) {
                    // The back handler is rebuilt only when the activity instance changes or
                    // nothing has been remembered yet.
                    val changed3 = snapshot.changedInstance(activity)
                    var samplerFn2 = snapshot.rememberedValue()
                    if (changed3 || samplerFn2 === RememberMarker.empty) {
                        samplerFn2 = DeferredAction(17, activity)
                        snapshot.updateRememberedValue(samplerFn2)
                    }
                    val backHandler = samplerFn2 as Function0<*>
                    LicensesScreenKt.licensesScreen(backHandler, snapshot, 0)
                } else {
                    snapshot.skipToEnd()
                }
                return Unit
            }
            else -> {
                val fragment = captured as PreferenceFragment
                val enabled = p1 as Boolean
                val consentString = p2 as String?
                Logs.tree.debug("Privacy -> CMP (openedFromSettings) -> Successfully initialized, consent needed: $enabled, cmpConsentString: $consentString")
                // A null consent string leaves any stored preference as it was.
                if (consentString != null) {
                    val privacyManager = fragment.privacyManager
                    PrefsUtils.putString(privacyManager.storage.prefs, "PRIVACY_CMP_CONSENT_STRING", consentString)
                }
                // requireActivity throws IllegalStateException when the fragment is not attached
                // to an activity.
                val host = fragment.requireActivity()
                UiKt.openPrivacy(host)
                return Unit
            }
        }
    }
}
