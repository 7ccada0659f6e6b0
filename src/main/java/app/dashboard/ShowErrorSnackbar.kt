/*
 * Shows the generic unknown-error snackbar on the MainActivity reached by unwrapping the widget's
 * context once from its ContextThemeWrapper.
 */
package app.dashboard

import android.view.ContextThemeWrapper
import app.util.showActivitySnackbarResource
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.main.MainActivity

class ShowErrorSnackbar(
    private val widget: BaseWidgetView,
) {
    fun execute() {
        ((widget.context as ContextThemeWrapper).baseContext as MainActivity).showActivitySnackbarResource(
            R.string.unknown_error_message,
        )
            .show()
    }
}
