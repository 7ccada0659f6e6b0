/*
 * A view binding that only holds the views handed to its constructor: ten buttons, their container
 * and a nested toolbar binding. It finds no views itself, so the caller must supply every one.
 */
package app.feed

import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding as RootBinding
import app.ui.adapter.ToolbarBinding

class ButtonGridBinding(
        val rootLayout: ConstraintLayout,
        val button1: Button,
        val button2: Button,
        val button3: Button,
        val button4: Button,
        val button5: Button,
        val button6: Button,
        val button7: Button,
        val button8: Button,
        val button9: Button,
        val button10: Button,
        val buttonContainer: ConstraintLayout,
        val toolbar: ToolbarBinding
) : RootBinding {

    /**
     * Callers of getRoot receive rootLayout, not buttonContainer or the toolbar's root.
     */
    override fun getRoot(): View {
        return rootLayout
    }
}
