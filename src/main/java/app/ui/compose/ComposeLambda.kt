/*
 * Dispatches on type to one of nine bodies, each casting cl, cl2 and the three arguments of a to
 * the types it needs. Types 0, 1, 2, 4 and 5 read p2 as composer and p3 as change flags, run their
 * body only when composer.N accepts and call composer.Q otherwise. Type 3 feeds an accepted change
 * to node and its channel, type 6 sets a typeface span on cl, type 7 logs and hands a fixed string
 * to the object w4.u_2.e returns, and every other type passes an abo error to the dialog's
 * authViewManager. Types 0 to 5 return Unit from inside their branch, and the rest reach the final
 * return.
 */
package app.ui.compose

import timber.log.Timber

import App.article.AdsRowLambda
import D.H0_2
import D.K_2
import G.I_2
import G.X_2
import O0.S_2
import R.P
import R.w0_2
import R0.u_2
import U.a0_2
import U.s_2
import Y0.k_2
import android.graphics.Typeface
import android.support.v4.media.session.o_2
import android.text.Spannable
import app.article.ArticleTilesSectionChip
import app.articles.NewsTilesKt
import app.issue.open.AboErrorWrapper
import app.model.api.IssueResponse
import app.ui.dialogs.SubmutationsDialog
import at.apa.pdfwlclient.data.workmanager.BackgroundPushWorker
import g0.n_2
import y0.p_2

/**
 * Runs one of several composable and callback bodies, selected by [type],
 * with the two captured values [cl] and [cl2].
 */
class ComposeLambda(
    val type: Int,
    val cl: Any?,
    val cl2: Any?,
) : Oc.g_2 {

    /**
     * Maps dimensions to cl and item to cl2, the same order in which branches 1 and 2 cast them
     * back.
     */
    constructor(dimensions: za.c_2, item: Any?, style: za.e_2, type: Int) : this(type, dimensions, item)

    /**
     * Every branch casts without checking, so a captured value or argument of the wrong type for
     * the chosen branch throws ClassCastException; the result is always Unit.
     */
    override fun a(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (type) {
            0 -> {
                val first = cl as c0.e_2
                val second = cl2 as c0.e_2
                val flowRowScope = p1 as I_2
                val composer = p2 as s_2
                var changed = p3 as Int
                // composer.f decides bits 1 and 2 only when mask 6 finds them clear: changed = 1
                // becomes 5 when f returns true and 3 when it returns false.
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.f(flowRowScope)) 4 else 2
                }
                // With changed = 5, (5 and 0x13) = 1, which differs from 18, so N gets (1, true);
                // only a value whose masked bits equal exactly 18 passes false.
                if (composer.N(changed and 1, (changed and 0x13) != 18)) {
                    // flags keeps only mask 0xe, so 5 gives 4, and first and then second receive
                    // that same value.
                    val flags = changed and 0xe
                    first.a(flowRowScope, composer, flags)
                    second.a(flowRowScope, composer, flags)
                } else {
                    composer.Q()
                }
                return Unit
            }
            1 -> {
                val dimensions = cl as za.c_2
                val item = cl2 as ya.l
                val composer = p2 as s_2
                val changed = p3 as Int
                // Unlike branch 0, p1 is ignored and nothing is added to changed: changed = 16
                // gives (16 and 0x11) = 16, so N gets false, while 17 gives true.
                if (composer.N(changed and 1, (changed and 0x11) != 16)) {
                    // Padding comes from dimensions.d here and from dimensions.e in branch 2;
                    // apart from that, the two branches differ only in the key passed to W.
                    val paddingValues = dimensions.d.b as X_2
                    val modifier = androidx.compose.foundation.layout.b_2.c(n_2.b, paddingValues)
                    val text = item.a
                    composer.W(1018864918)
                    // textStyle is read through j after W and before p(false), so the read sits
                    // inside that W/p pair.
                    val textStyle = composer.j(w0_2.a) as S_2
                    composer.p(false)
                    w0_2.b(text, modifier, 0L, 0L, null, null, 0L, k_2(3), 0L, 2, false, 1, 0, textStyle, composer, 0, 3072, 54780)
                } else {
                    composer.Q()
                }
                return Unit
            }
            2 -> {
                val dimensions = cl as za.c_2
                val item = cl2 as ya.f_2
                val composer = p2 as s_2
                val changed = p3 as Int
                if (composer.N(changed and 1, (changed and 0x11) != 16)) {
                    val paddingValues = dimensions.e.b as X_2
                    val modifier = androidx.compose.foundation.layout.b_2.c(n_2.b, paddingValues)
                    val text = item.a
                    composer.W(54307019)
                    val textStyle = composer.j(w0_2.a) as S_2
                    composer.p(false)
                    w0_2.b(text, modifier, 0L, 0L, null, null, 0L, k_2(3), 0L, 2, false, 1, 0, textStyle, composer, 0, 3072, 54780)
                } else {
                    composer.Q()
                }
                return Unit
            }
            3 -> {
                val node = cl as H0_2
                val tracker = cl2 as F1.k_2
                val change = p1 as p_2
                val otherChange = p2 as p_2
                val offset = p3 as m0.b_2
                // x is reset to 0 on every call, even when node.r rejects the change.
                node.x = 0L
                if (node.r.invoke(change) as Boolean) {
                    // Only the first accepted change while w is false reaches fd.C_2.y; u is
                    // created just before it if still null, so u is non-null by the time K_2 is
                    // handed over.
                    if (!node.w) {
                        if (node.u == null) {
                            node.u = Qc.b_2.a(Int.MAX_VALUE, 6, null)
                        }
                        node.w = true
                        fd.C_2.y(node.o0(), null, null, K_2(node, null), 3)
                    }
                    // t7.a_2.b receives the tracker and the change on every accepted call, not
                    // only the first.
                    t7.a_2.b(tracker, change, 0L)
                    // forward the drag delta to the node's event channel
                    val delta = m0.b_2.d(otherChange.c, offset.a)
                    val channel = node.u
                    // u is a mutable property, so it is copied into a local and null-checked; when
                    // it is null, no delta is sent.
                    if (channel != null) {
                        channel.e(D.q_2(delta))
                    }
                }
                return Unit
            }
            4 -> {
                val firstState = cl as a0_2
                val secondState = cl2 as a0_2
                val composer = p2 as s_2
                val changed = p3 as Int
                if (composer.N(changed and 1, (changed and 0x11) != 16)) {
                    // A new AdsRowLambda is built only when K returns U.n_2.a, and it is then
                    // passed to h0; any other value K returns is used as is.
                    var onClick = composer.K()
                    if (onClick === U.n_2.a) {
                        onClick = AdsRowLambda(15, firstState, secondState)
                        composer.h0(onClick)
                    }
                    // K returns an untyped value, so onClick is cast to Oc.a_2 before being passed
                    // to R.e_2.b.
                    R.e_2.b(onClick as Oc.a_2, null, NewsTilesKt.menuItemContent, false, null, null, composer, 24630)
                } else {
                    composer.Q()
                }
                return Unit
            }
            5 -> {
                val chip = cl as ArticleTilesSectionChip
                val tintRef = cl2 as kotlin.jvm.internal.v_2
                val composer = p2 as s_2
                val changed = p3 as Int
                if (composer.N(changed and 1, (changed and 0x11) != 16)) {
                    // Each path calls W with its own key, and p(false) follows once after both, so
                    // every path makes exactly one W before that p.
                    if (chip.pinned) {
                        composer.W(-1989299897)
                        val modifier = androidx.compose.foundation.layout.b_2.h(n_2.b, 0.0f, 0.0f, 8f, 0.0f, 11)
                        P.b(Qc.b_2.L(2131231140, composer), "Pin", modifier, t7.a_2.r(tintRef.a, composer), composer, 432, 0)
                    } else {
                        composer.W(-2016188708)
                    }
                    composer.p(false)
                    val title = chip.title
                    // fontSize is built by Y7.a_2.K from the article_section_chip_text_size
                    // dimension, resolved through the composer.
                    val fontSize = Y7.a_2.K(
                        4294967296L,
                        w4.w_2.s(at.apa.pdfwlclient.R.dimen.article_section_chip_text_size, composer)
                    )
                    w0_2.b(
                        title, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                        S_2(0L, fontSize, null, 16777181), composer, 0, 0, 65534
                    )
                } else {
                    composer.Q()
                }
                return Unit
            }
            6 -> {
                val spannable = cl as Spannable
                val paragraph = cl2 as Ba.i_2
                val spanStyle = p1 as O0.K_2
                val start = p2 as Int
                val end = p3 as Int
                val fontFamily = spanStyle.f
                val weight = spanStyle.c
                // Missing parts fall back to defaults: a span with no weight, style or synthesis
                // calls b with (f, R0.l.c, 0, 65535).
                val fontWeight = if (weight == null) R0.l.c else weight
                val style = spanStyle.d
                val fontStyle = if (style != null) style.a else 0
                val synthesis = spanStyle.e
                val fontSynthesis = if (synthesis != null) synthesis.a else 65535
                val intrinsics = paragraph.b as V0.c_2
                val result = (intrinsics.e as R0.f_2).b(fontFamily, fontWeight, fontStyle, fontSynthesis)
                val typeface: Typeface
                // A u_2 result yields the typeface straight from its a field; any other result is
                // wrapped together with the previous intrinsics.j, and the typeface comes from the
                // holder.
                if (result !is u_2) {
                    // keep the resolved result alive while the span is in use
                    val previous = intrinsics.j
                    val holder = o_2(result, previous)
                    intrinsics.j = holder
                    typeface = holder.d as Typeface
                } else {
                    typeface = result.a as Typeface
                }
                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text later inserted at start or
                // end does not take on the span.
                spannable.setSpan(Q0.b_2(1, typeface), start, end, 33)
            }
            7 -> {
                val issueId = cl as String
                val worker = cl2 as BackgroundPushWorker
                Timber.w("Push -> BackgroundPushWorker Issue (" + issueId + ") handleInvalidAboException -> cancel!")
                val context = worker.applicationContext
                // The context used is the worker's application context, not a shorter-lived one.
                val workManager = w4.u_2.e(context)
                workManager.c("BackgroundPushWorker")
            }
            else -> {
                // This branch handles any type outside 0 to 7, negative values included.
                val dialog = cl as SubmutationsDialog
                val launcher = cl2 as h.c_2
                val issue = p1 as IssueResponse
                val aboError = p2 as AboErrorWrapper
                val showResultError = p3 as Boolean
                Timber.w("SubmutationsDialog -> handleInvalidAboException in SubmutationsDialog with issueId=" + issue.issueId)
                val issueDate = issue.issueDate
                dialog.authViewManager.handleInvalidAboException(
                    dialog,
                    launcher,
                    "SubmutationsDialog",
                    issue.issueId,
                    issueDate.date,
                    issueDate.label,
                    null,
                    dialog.dateUtil.formatDate(issue.publicationDate),
                    issue.title,
                    if (showResultError) AboErrorWrapper.withMessage(
                        aboError,
                        dialog.requireActivity().getString(at.apa.pdfwlclient.R.string.abo_submutations_result_error_text)
                    ) else aboError
                )
            }
        }
        return Unit
    }
}
