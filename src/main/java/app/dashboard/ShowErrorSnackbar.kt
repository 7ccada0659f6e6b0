package app.dashboard

import android.view.ContextThemeWrapper
import app.util.showActivitySnackbarResource
import at.apa.pdfwlclient.ui.main.MainActivity

class ShowErrorSnackbar(
    private val widget: BaseWidgetView,
) {
    /**
     * Assumes the view context is a ContextThemeWrapper around MainActivity; any other context
     * makes the casts throw.
     */
    fun execute() {
        showActivitySnackbarResource(
            (widget.context as ContextThemeWrapper).baseContext as MainActivity,
            R.string.unknown_error_message,
        )
            .show()
    }
}
