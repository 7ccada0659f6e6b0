package app.articles

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

class PointerChangeHandler(
    private val kind: Int,
    private val callback: (PointerInputChange, Offset) -> Unit
) : (PointerInputChange, Any) -> Unit {

    override fun invoke(change: PointerInputChange, value: Any) {
        // Kind 0 expects a Float and any other kind expects an Offset; a value of another type
        // throws a ClassCastException.
        when (kind) {
            // Vertical drag amount, passed on as an offset on the y axis
            0 -> {
                val dragAmount = value as Float
                callback(change, Offset(0f, dragAmount))
            }
            else -> callback(change, value as Offset)
        }
    }
}
