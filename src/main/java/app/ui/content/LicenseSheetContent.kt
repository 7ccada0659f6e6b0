/*
 * Builds a license sheet in two layers chosen by kind. Kind 0 calls R.t0_2.a with the item's
 * container and content colors and, as its content, a kind-1 instance carrying the same fields.
 * Kind 1 lays out a column that holds a clickable, weighted box running the inner lambda, followed
 * by a button that calls onClick and shows label. Both kinds call Q when N declines and return
 * Unit.
 */
package app.ui.content

import A.S_2
import U.s_2
import androidx.compose.foundation.layout.HorizontalAlignElement
import androidx.compose.foundation.layout.LayoutWeightElement
import model.Library
import modifiers.ModifierExtensions
import style.ItemColors
import style.ItemPadding

/**
 * The two public constructors differ only in whether item or stateHolder comes first: item first
 * gives kind 0, stateHolder first gives kind 1, so swapping those two arguments changes which
 * layer is built.
 */
class LicenseSheetContent private constructor(
    val kind: Int,
    val stateHolder: C.w0_2,
    val item: ItemColors,
    val onClick: Function0<Unit>,
    val inner: Function4<Any?, Any?, Any?, Any?, Any?>,
    val theme: Library,
    val colors: ItemPadding,
    val label: String,
) : Function2<Any?, Any?, Any?> {

    constructor(
        stateHolder: C.w0_2,
        item: ItemColors,
        onClick: Function0<Unit>,
        inner: Function4<Any?, Any?, Any?, Any?, Any?>,
        theme: Library,
        colors: ItemPadding,
        label: String,
    ) : this(1, stateHolder, item, onClick, inner, theme, colors, label)

    constructor(
        item: ItemColors,
        stateHolder: C.w0_2,
        onClick: Function0<Unit>,
        inner: Function4<Any?, Any?, Any?, Any?, Any?>,
        theme: Library,
        colors: ItemPadding,
        label: String,
    ) : this(0, stateHolder, item, onClick, inner, theme, colors, label)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = p1 as s_2
                val changed = p2 as Int
                // Example: changed = 2 gives N(0, false) because (2 and 3) equals 2, while changed
                // = 0 gives N(0, true).
                if (composer.N(changed and 1, (changed and 3) != 2)) {
                    // The shape is field c of the value read with composer.j(R.q0_2.a).
                    val shape = (composer.j(R.q0_2.a) as R.p0_2).c
                    // The content is a new kind-1 instance built with the stateHolder-first
                    // constructor and wrapped by c0.f_2.e under a fixed key; the modifier adds 8f
                    // padding to g0.n_2.b.
                    R.t0_2.a(
                        androidx.compose.foundation.layout.b_2.d(g0.n_2.b, 8f),
                        shape,
                        item.containerColor,
                        item.contentColor,
                        0.0f,
                        0.0f,
                        c0.f_2.e(
                            -1760831841,
                            LicenseSheetContent(stateHolder, item, onClick, inner, theme, colors, label),
                            composer,
                        ),
                        composer,
                        12582918,
                        112,
                    )
                } else {
                    composer.Q()
                }
            }

            else -> {
                val composer = p1 as s_2
                val changed = p2 as Int
                if (composer.N(changed and 1, (changed and 3) != 2)) {
                    // Column node
                    val columnPolicy = G.o_2.a(G.h_2.c, g0.c_2.m, composer, 0)
                    val columnKeyHash = composer.T.hashCode()
                    val columnLocals = composer.l()
                    val columnModifier = g0.a_2.b(composer, g0.n_2.b)
                    val nodeFactory = E0.k_2.b
                    composer.a0()
                    // When composer.S is true a new node is made with nodeFactory, otherwise k0 is
                    // called; the same factory and setters are reused for the box node.
                    if (composer.S) {
                        composer.k(nodeFactory)
                    } else {
                        composer.k0()
                    }
                    val setMeasurePolicy = E0.k_2.f
                    U.c_2.w(setMeasurePolicy, composer, columnPolicy)
                    val setLocals = E0.k_2.e
                    U.c_2.w(setLocals, composer, columnLocals)
                    val setKeyHash = E0.k_2.g
                    // The key hash is written only while inserting or when the stored value K()
                    // differs from it.
                    if (composer.S || composer.K() != columnKeyHash) {
                        S_2.w(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    val setModifier = E0.k_2.d
                    U.c_2.w(setModifier, composer, columnModifier)

                    // U.n_2.a marks an empty slot, so a new E.i_2 is created and stored with h0
                    // only on first use; later runs reuse the same instance for the clickable
                    // modifier.
                    var rememberedSource = composer.K()
                    if (rememberedSource === U.n_2.a) {
                        rememberedSource = E.i_2()
                        composer.h0(rememberedSource)
                    }
                    val interactionSource = rememberedSource as E.i_2
                    val clickable = androidx.compose.foundation.a_2.e(
                        androidx.compose.foundation.c_2.a(
                            interactionSource,
                            composer.j(androidx.compose.foundation.c_2.a) as C.i0_2,
                        ),
                        interactionSource,
                    )
                    if (!(1.0f > 0.0)) {
                        H.a_2.a("invalid weight; must be greater than zero")
                    }
                    // The box gets weight 1.0 inside the column after the clickable modifier, and
                    // its padding comes from stateHolder through applyPadding.
                    val boxModifier = ModifierExtensions.applyPadding(
                        clickable.e(LayoutWeightElement(1.0f, false)),
                        stateHolder,
                    )

                    // Box node holding the inner content
                    val boxPolicy = G.k_2.d(g0.c_2.a, false)
                    val boxKeyHash = composer.T.hashCode()
                    val boxLocals = composer.l()
                    val boxMaterialized = g0.a_2.b(composer, boxModifier)
                    composer.a0()
                    if (composer.S) {
                        composer.k(nodeFactory)
                    } else {
                        composer.k0()
                    }
                    U.c_2.w(setMeasurePolicy, composer, boxPolicy)
                    U.c_2.w(setLocals, composer, boxLocals)
                    if (composer.S || composer.K() != boxKeyHash) {
                        S_2.w(boxKeyHash, composer, boxKeyHash, setKeyHash)
                    }
                    U.c_2.w(setModifier, composer, boxMaterialized)
                    val innerModifier = androidx.compose.foundation.layout.b_2.d(g0.n_2.b, colors.contentPadding)
                    // inner receives theme, a modifier padded by colors.contentPadding, the
                    // composer and 0 as its flag word.
                    inner.invoke(theme, innerModifier, composer, 0)
                    // Closes the box node; the second p(true) below closes the column, so the
                    // button is emitted between the two.
                    composer.p(true)

                    val buttonModifier = androidx.compose.foundation.layout.b_2.e(HorizontalAlignElement(), 8f, 4)
                    val buttonColors = R.q_2.a(item.actionColor, composer)
                    // The button content is ActionLambda kind 0, which renders label as text.
                    val buttonContent = c0.f_2.e(2117396242, ActionLambda(0, label), composer)
                    R.l0_2.e(onClick, buttonModifier, false, null, buttonColors, null, buttonContent, composer, 805306368)
                    composer.p(true)
                } else {
                    composer.Q()
                }
            }
        }
        return Unit
    }
}
