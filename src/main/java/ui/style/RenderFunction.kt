/*
 * Captures the arguments for render so Compose can call it again with a composer later. The
 * changed argument passed in is ignored, and bit 0b1 is always set on the stored `$changed`.
 */
package ui.style

import androidx.compose.runtime.Composer
import app.flow2.Transform
import ui.text.render

class RenderFunction(
    private val text: String,
    private val weight: Transform,
    private val style: TextStyle,
    private val fontSize: Int,
    private val `$changed`: Int,
    private val `$default`: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        render(text, weight, style, fontSize, composer, `$changed` or 0b1, `$default`)
    }
}
