/*
 * Passes a license entry and the five captured style objects to FieldContent.licenseField.d inside
 * a W and p(false) group, with no N check, so d runs on every call.
 */
package app.ui.content

import G.I_2
import U.s_2
import fields.FieldContent
import model.License
import style.ItemColors
import style.ItemDimensions
import style.ItemOptions
import style.ItemPadding
import style.ItemStyle

class LicenseItemLambda(
    val first: ItemStyle,
    val second: ItemColors,
    val third: ItemPadding,
    val fourth: ItemDimensions,
    val fifth: ItemOptions,
) : Function4<I_2, License, s_2, Int, Unit> {
    override fun invoke(p1: I_2, license: License, p3: s_2, p4: Int) {
        p3.W(962003121)
        // The flag word keeps bits 0xe and 0x70 of p4 and adds 0xc00000; p4 = 0x16 gives 0xc00016.
        FieldContent.licenseField.d(
            p1, license, first, second, third, fourth, fifth, p3,
            (p4 and 0x70) or ((p4 and 0xe) or 0xc00000),
        )
        p3.p(false)
    }
}
