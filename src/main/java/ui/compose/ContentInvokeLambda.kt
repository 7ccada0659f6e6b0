/*
 * Wraps a render call as a (Composer, Int) function: invoking it hands the captured value, owner,
 * content and flags, along with the given composer, to one of three renderers picked by kind.
 */
package ui.compose

import app.content.ContentSpec
import app.holders.LayoutHolder
import app.runtime.Composer
import app.runtime.ComposerUtils
import app.values.ValueHolder
import app.widgets.ComposableFunctions
import com.google.android.gms.internal.play_billing.u0_2
import converters.AnnotatedText

class ContentInvokeLambda(
    val value: Long,
    val owner: Any,
    val content: Function2<Composer, Int, Unit>,
    val changedFlags: Int,
    val kind: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, justify: Int) {
        // Each branch casts owner to the type its renderer takes, so a kind paired with the wrong
        // owner throws ClassCastException; the last branch casts content as well.
        when (kind) {
            0 -> {
                owner as AnnotatedText
                // Setting the lowest bit with "or 1" happens in every branch, but only this one
                // passes the result through ComposerUtils.updateChangedFlags.
                ContentProviders.provide(
                    value,
                    owner,
                    content,
                    composer,
                    ComposerUtils.updateChangedFlags(changedFlags or 1),
                )
            }
            1 -> {
                owner as ValueHolder
                u0_2.c(
                    changedFlags or 1,
                    value,
                    content,
                    composer,
                    owner,
                )
            }
            else -> ComposableFunctions.render(
                value,
                owner as ContentSpec,
                content as LayoutHolder,
                composer,
                changedFlags or 1,
            )
        }
    }
}
