/*
 * Packs nine unrelated single-argument callbacks into one function object. The three captured
 * slots are cast to whatever types the case chosen by caseId expects, and invoke supplies the
 * per-call argument. Each secondary constructor fixes a caseId and places its arguments into
 * first, second and third in the order that case's branch casts them; the other cases can only be
 * built through the primary constructor. A slot holding the wrong type fails with
 * ClassCastException only when invoke runs.
 */
package app.api.hashing

import U.X0_2
import android.app.Activity
import app.abocode.AboCodeCallback
import app.abocode.AboCodeViewModel
import app.auth.AuthIntents
import app.login.LoginController
import app.login.LoginLaunchTask
import app.navigation.NavigationEvent
import app.reader.ReaderMode
import stats.StatsEventType
import app.ui.items.IndexedListLambda
import app.ui.items.ItemContentLambda
import app.ui.model.ItemConfig
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

// Several single-argument lambdas in one class; caseId selects which one runs.
class MultiCaseLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val caseId: Int,
) : (Any?) -> Any? {

    /**
     * Builds case 1, putting scrollState, job and scrollNode into first, second and third to match
     * that branch's casts.
     */
    constructor(scrollState: D.i_2, node: D.n1_2, job: Job, scrollNode: D.M0_2) :
        this(scrollState, job, scrollNode, 1)

    constructor(state: U.a0_2, items: java.util.ArrayList<*>, extraItems: List<*>, flag: Boolean) :
        this(state, items, extraItems, 3)

    /**
     * Builds case 5 with its arguments reordered: range goes to first, style to second and changed
     * to third, which is where that branch reads the shared flag.
     */
    constructor(changed: Ref.BooleanRef, range: O0.e_2, style: O0.K_2?) :
        this(range, style, changed, 5)

    @Suppress("CyclomaticComplexMethod", "LongMethod")
    override fun invoke(value: Any?): Any? {
        // Cases 0 to 8 are matched exactly, and any other caseId falls to the key-registration
        // branch; only case 5 and that last branch return something other than Unit.
        return when (caseId) {
            0 -> {
                val animated = first as AnimatedValue
                val result = second as AnimationResult
                val changed = third as Ref.BooleanRef
                val run = value as AnimationRun
                AnimationSync.update(run, animated.state)
                val valueState = run.valueState
                val clamped = AnimatedValue.clampValue(animated, valueState.value)
                // Only a value that clampValue changes triggers the write-back: the clamped value
                // goes to both animated.state and result, the run is stopped, and changed is set
                // so the caller can see that clamping happened.
                if (clamped != valueState.value) {
                    animated.state.valueState.value = clamped
                    result.valueState.value = clamped
                    run.stop()
                    changed.element = true
                }
                Unit
            }
            1 -> {
                val scrollState = first as D.i_2
                val job = second as Job
                val scrollNode = third as D.M0_2
                val delta = value as Float
                // sign flips delta when scrollState.q is false and is applied again to the
                // consumed amount, so consumed and delta are compared in the same direction.
                val sign: Float = if (scrollState.q) 1.0f else -1.0f
                val scaled = sign * delta
                val p = scrollState.p
                val offset = p.e(p.h(scaled))
                val nodeLogic = scrollNode.a
                val consumed = p.g(p.e(nodeLogic.c(nodeLogic.k, offset, 1))) * sign
                // Magnitudes are compared: with delta 10 and a consumed amount of 4, 4 < 10, so
                // the job is cancelled with a message giving both numbers; consuming 10 or more
                // leaves the job running.
                if (Math.abs(consumed) < Math.abs(delta)) {
                    job.cancel(
                        fd.C_2.a(
                            "Scroll animation cancelled because scroll was not consumed (" +
                                consumed +
                                " < " +
                                delta +
                                ")",
                            null,
                        ),
                    )
                }
                Unit
            }
            2 -> {
                val tracker = first as F1.k_2
                val yTracker = tracker.a as g5.j_2
                val xTracker = tracker.c as g5.j_2
                val node = second as y0.s_2
                val handler = third as D.H0_2
                t7.a_2.b(tracker, value as y0.p_2, 0L)
                val layoutNode = node as y0.E_2
                val maxVelocity = E0.g_2.w(layoutNode).z.d()
                val maximum = a.a_2.I(maxVelocity, maxVelocity)
                val maxX = Z0.q_2.b(maximum)
                val fallback = 0.0f
                // Written as !(x > 0), so zero, negative and NaN components of maximum all reach
                // the B0.a_2.b report.
                if (!(maxX > 0.0f) || !(Z0.q_2.c(maximum) > 0.0f)) {
                    B0.a_2.b(
                        "maximumVelocity should be a positive value. You specified=" +
                            Z0.q_2.f(maximum),
                    )
                }
                val velocity = a.a_2.I(xTracker.b(Z0.q_2.b(maximum)), yTracker.b(Z0.q_2.c(maximum)))
                // Reset both trackers
                Bc.m_2.h0(xTracker.e as Array<z0.a_2?>, null)
                xTracker.c = 0
                Bc.m_2.h0(yTracker.e as Array<z0.a_2?>, null)
                yTracker.c = 0
                tracker.b = 0L
                val channel = handler.u
                // Without a channel in handler.u the computed velocity is dropped, though the
                // trackers have already been reset.
                if (channel != null) {
                    val unusedConstant = D.M_2.a
                    // NaN components are sent as zero
                    val deltaScrollVelocity = a.a_2.I(
                        if (Z0.q_2.b(velocity).isNaN()) 0.0f else Z0.q_2.b(velocity),
                        if (!Z0.q_2.c(velocity).isNaN()) Z0.q_2.c(velocity) else fallback,
                    )
                    channel.e(D.r_2(deltaScrollVelocity))
                }
                Unit
            }
            3 -> {
                val state: X0_2 = first as U.a0_2
                val list = second as java.util.ArrayList<*>
                val scope = value as C0.b0_2
                // scope.a stays true only while each item of list, and then each item of third, is
                // passed to b(scope) in that order.
                scope.a = true
                val size = list.size
                for (i in 0 until size) {
                    (list.get(i) as I.q_2).b(scope)
                }
                // third must be both a Collection, for its size, and a List, for indexed access.
                val size1 = (third as Collection<*>).size
                for (i1 in 0 until size1) {
                    ((third as List<*>).get(i1) as I.q_2).b(scope)
                }
                scope.a = false
                state.value
                Unit
            }
            4 -> {
                val service = first as J4.s_2
                val call = second as H4.a_2
                val callbackCall = value as H4.a_2
                val callbacks = service.c
                val serviceNames = callbackCall.e
                Bc.p_2.V0(serviceNames as Iterable<*>)
                Unit
            }
            5 -> {
                val merged = third as Ref.BooleanRef
                val range = first as O0.e_2
                val style = second as O0.K_2?
                val item = value as O0.e_2
                val result: O0.e_2
                // merged carries over from the previous call and is true only when the item seen
                // last equalled range.
                if (merged.element) {
                    val itemValue = item.a
                    val end = item.c
                    val start = item.b
                    // A following item is replaced only if its value is an O0.K_2 and its start
                    // and end equal range's; for example, after range (2, 5), an item (2, 5) with
                    // such a value becomes a new O0.e_2(2, 5, style), with a default O0.K_2 when
                    // style is null.
                    result = if (itemValue is O0.K_2 && start == range.b && end == range.c) {
                        val mergedStyle = style
                            ?: O0.K_2(0L, 0L, null, null, null, null, null, 0L, null, null, null, 0L, null, null, 65535)
                        O0.e_2(start, end, mergedStyle)
                    } else {
                        item
                    }
                } else {
                    result = item
                }
                // The flag is reset after the result is chosen, so a match affects just the item
                // right after range.
                merged.element = range == item
                result
            }
            6 -> {
                val list = first as List<*>
                val config = second as ItemConfig
                val onItem = third as Function1<*, *>
                val scope = value as I.i_2
                val size = list.size
                // scope.b gets the list size, a key lambda over list, and ItemContentLambda
                // wrapped by c0.e_2, all reading the same list.
                val key = IndexedListLambda(2, list)
                val content = ItemContentLambda(list, config, onItem)
                scope.b(size, key, c0.e_2(802480018, content, true))
                Unit
            }
            7 -> {
                val launcher = first as h.c_2
                val activity = second as Activity
                val controller = third as LoginController
                // true sends the intent from AuthIntents.createIntent through launcher.a; false
                // hands a LoginLaunchTask built from controller, launcher and activity to
                // fd.C_2.y.
                if (value as Boolean) {
                    val requestCode = NativeAuthActivity.requestCode
                    launcher.a(
                        AuthIntents.createIntent(activity, null, null, null, null, null, null, null, null, null, true, 3070),
                    )
                } else {
                    val dispatcher: md.e_2 = fd.L_2.a
                    fd.C_2.y(
                        fd.C_2.c(md.d_2.c),
                        null,
                        null,
                        LoginLaunchTask(controller, launcher, activity, null),
                        3,
                    )
                }
                Unit
            }
            8 -> {
                val viewModel = first as AboCodeViewModel
                val code = second as String
                val callback = third as AboCodeCallback
                // On true, the reader mode is set to PDFReader and a NavigationEvent is sent
                // first; submitCode runs in both cases with the same code and callback.
                if (value as Boolean) {
                    val readerMode = ReaderMode.PDFReader
                    viewModel.settings.setReaderMode(readerMode)
                    val navigator = viewModel.navigator
                    val screen = StatsEventType.AboCodeScreen
                    navigator.navigate(NavigationEvent())
                }
                viewModel.submitCode(code, callback)
                Unit
            }
            else -> {
                val holder = first as d0.d_2
                val registry = third as d0.i_2
                val effectScope = value as U.I_2
                val keys = holder.b
                // A true result from keys.b(second) aborts with an IllegalArgumentException naming
                // the key; otherwise second is removed from holder.a and passed with registry to
                // keys.m, and the d0.c_2 built from holder, second and registry is returned.
                if (keys.b(second)) {
                    val message = ("Key " + second + " was used multiple times ").toString()
                    throw IllegalArgumentException(message)
                }
                holder.a.remove(second)
                keys.m(second, registry)
                d0.c_2(holder, second, registry)
            }
        }
    }
}
