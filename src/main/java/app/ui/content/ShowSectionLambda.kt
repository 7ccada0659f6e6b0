/*
 * Renders one of three section pieces chosen by kind, using the values captured in first, second
 * and third. Kind 0 shows a name field, kind 1 shows an author field only when the name is not
 * blank, and any other kind draws a section header bar with remembered position and click
 * callbacks. Kinds 0 and 1 derive change flags for the scope and text before asking N whether to
 * run, and every kind calls Q when N declines and returns Unit.
 */
package app.ui.content

import A.m0_2
import R.B0_2
import U.s_2
import covers.CoverComposables
import fields.FieldContent
import sections.SectionHeader
import style.ItemColors
import style.ItemStyle

class ShowSectionLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : Function4<Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        when (kind) {
            0 -> {
                val style = first as ItemStyle
                val colors = second as ItemColors
                val textStyle = third as B0_2
                val scope = p1 as androidx.compose.foundation.layout.a_2
                val name = p2 as String
                val composer = p3 as s_2
                val changed = p4 as Int
                // Compose change flags for the receiver and the text argument
                var flags = if ((changed and 6) == 0) (if (composer.f(scope)) 4 else 2) or changed else changed
                // Bits 0x30 already present in changed are kept; otherwise f(name) chooses 32 or
                // 16. Example: changed = 0 with both f calls true gives 36, and 36 and 0x93 = 0,
                // which differs from 146.
                if ((changed and 0x30) == 0) {
                    flags = flags or (if (composer.f(name)) 32 else 16)
                }
                if (composer.N(flags and 1, (flags and 0x93) != 146)) {
                    // The field gets the scope and text bits (0xe, 0x70) plus 0x30000; flags 36
                    // become 0x30024.
                    FieldContent.nameField.h(
                        scope, name, style, colors, textStyle, composer,
                        (flags and 0xe) or 0x30000 or (flags and 0x70),
                    )
                } else {
                    composer.Q()
                }
            }

            1 -> {
                val style = first as ItemStyle
                val colors = second as ItemColors
                val textStyle = third as B0_2
                val scope = p1 as androidx.compose.foundation.layout.a_2
                val name = p2 as String
                val composer = p3 as s_2
                val changed = p4 as Int
                var flags = if ((changed and 6) == 0) (if (composer.f(scope)) 4 else 2) or changed else changed
                if ((changed and 0x30) == 0) {
                    flags = flags or (if (composer.f(name)) 32 else 16)
                }
                if (composer.N(flags and 1, (flags and 0x93) != 146)) {
                    // A blank name still opens a group under a different W key, so both branches
                    // are closed by the same p(false).
                    if (name.isNotBlank()) {
                        composer.W(4209597)
                        FieldContent.authorField.h(
                            scope, name, style, colors, textStyle, composer,
                            (flags and 0xe) or 0x30000 or (flags and 0x70),
                        )
                    } else {
                        composer.W(125969153)
                    }
                    composer.p(false)
                } else {
                    composer.Q()
                }
            }

            else -> {
                val header = first as SectionHeader
                val onPositioned = second as Function1<*, *>
                val onHeaderClick = third as Function1<*, *>
                val composer = p3 as s_2
                val changed = p4 as Int
                // Only bits 0x81 of changed matter here; p1 and p2 are not read in this branch.
                if (composer.N(changed and 1, (changed and 0x81) != 128)) {
                    val positionChanged = composer.f(onPositioned)
                    var positionCallback = composer.K()
                    val empty = U.n_2.a
                    // The position callback is rebuilt when f reports onPositioned as changed or
                    // the slot is empty; otherwise the stored one is reused.
                    if (positionChanged || positionCallback === empty) {
                        positionCallback = m0_2(onPositioned, 1)
                        composer.h0(positionCallback)
                    }
                    val modifier = androidx.compose.ui.layout.a_2.d(g0.n_2.b, positionCallback as Function1<*, *>)
                    // Uses or rather than ||, so both h(header) and f(onHeaderClick) run every
                    // time; the click callback is rebuilt when either reports a change.
                    val clickChanged = composer.h(header) or composer.f(onHeaderClick)
                    var clickCallback = composer.K()
                    if (clickChanged || clickCallback === empty) {
                        clickCallback = A.f_2(17, header, onHeaderClick)
                        composer.h0(clickCallback)
                    }
                    // sectionHeaderBar gets the header, the positioned modifier and the click
                    // callback, with flag word 0.
                    CoverComposables.sectionHeaderBar(header, modifier, clickCallback as Function0<*>, composer, 0)
                } else {
                    composer.Q()
                }
            }
        }
        return Unit
    }
}
