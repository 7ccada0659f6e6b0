/*
 * Shows a description field only when enabled is true. It derives change flags for the scope and
 * the text, calls Q when N declines, and otherwise opens a W group that either calls
 * FieldContent.descriptionField.h or stays empty, closing it with p(false) in both cases.
 */
package app.ui.content

import R.B0_2
import U.s_2
import fields.FieldContent
import style.ItemColors
import style.ItemStyle

class DescriptionFieldLambda(
    val enabled: Boolean,
    val first: ItemStyle,
    val second: ItemColors,
    val third: B0_2,
) : Function4<androidx.compose.foundation.layout.a_2, String, s_2, Int, Unit> {
    override fun invoke(p1: androidx.compose.foundation.layout.a_2, description: String, p3: s_2, p4: Int) {
        // Example: p4 = 0, f(p1) true and f(description) false give flags 4 or 16 = 20, so h
        // receives 4 or 0x30000 or 16 = 0x30014.
        var flags = if ((p4 and 6) == 0) (if (p3.f(p1)) 4 else 2) or p4 else p4
        if ((p4 and 0x30) == 0) {
            flags = flags or (if (p3.f(description)) 32 else 16)
        }
        if (p3.N(flags and 1, (flags and 0x93) != 146)) {
            if (enabled) {
                p3.W(962841546)
                FieldContent.descriptionField.h(
                    p1, description, first, second, third, p3,
                    (flags and 0xe) or 0x30000 or (flags and 0x70),
                )
            } else {
                p3.W(-221397314)
            }
            p3.p(false)
        } else {
            p3.Q()
        }
    }
}
