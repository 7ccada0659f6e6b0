/*
 * Shows a version field: it derives change flags for the scope and the text, calls Q when N
 * declines, and otherwise calls FieldContent.versionField.b with the six captured style objects
 * inside a W and p(false) group.
 */
package app.ui.content

import R.B0_2
import U.s_2
import fields.FieldContent
import style.ItemColors
import style.ItemDimensions
import style.ItemOptions
import style.ItemPadding
import style.ItemStyle

class VersionFieldLambda(
    val first: ItemStyle,
    val second: ItemColors,
    val third: B0_2,
    val fourth: ItemPadding,
    val fifth: ItemDimensions,
    val sixth: ItemOptions,
) : Function4<androidx.compose.foundation.layout.a_2, String, s_2, Int, Unit> {
    override fun invoke(p1: androidx.compose.foundation.layout.a_2, version: String, p3: s_2, p4: Int) {
        // Example: p4 = 0, f(p1) false and f(version) true give flags 2 or 32 = 34; 34 and 0x93 =
        // 2, so N gets true and b receives 0x6000022.
        var flags = if ((p4 and 6) == 0) (if (p3.f(p1)) 4 else 2) or p4 else p4
        if ((p4 and 0x30) == 0) {
            flags = flags or (if (p3.f(version)) 32 else 16)
        }
        if (p3.N(flags and 1, (flags and 0x93) != 146)) {
            p3.W(-1261838789)
            FieldContent.versionField.b(
                p1, version, first, second, third, fourth, fifth, sixth, p3,
                (flags and 0xe) or 0x6000000 or (flags and 0x70),
            )
            p3.p(false)
        } else {
            p3.Q()
        }
    }
}
