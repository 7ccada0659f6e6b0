/*
 * Sets one ModelHolder field from an untyped value, with the field chosen by kind; the companion
 * holds one shared setter per field.
 */
package ui.style

import app.flow2.Transform

class FieldSetter(
    val kind: Int,
) : (ModelHolder, Any?) -> Unit {
    override fun invoke(modelHolder: ModelHolder, it: Any?) {
        // Any kind outside 0 to 2 sets size, and any Number is truncated to Int, e.g. 12.7 becomes
        // 12.
        when (this.kind) {
            0 -> modelHolder.name = it as String
            1 -> modelHolder.settings = it as Transform
            2 -> modelHolder.style = it as TextStyle
            else -> modelHolder.size = (it as Number).toInt()
        }
    }

    companion object {
        val NAME = FieldSetter(0)

        val SETTINGS = FieldSetter(1)

        val STYLE = FieldSetter(2)

        val SIZE = FieldSetter(3)
    }
}
