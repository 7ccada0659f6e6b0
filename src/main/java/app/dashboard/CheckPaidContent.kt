/*
 * Runs the paid-content check for the widget's content type and maps each outcome to a follow-up
 * task: load the widget, show an error snackbar, or start authentication with the pending
 * provider, redirect and client id.
 */
package app.dashboard

class CheckPaidContent(
    private val widget: BaseWidgetView,
    private val url: String,
) {
    suspend fun execute() {
        widget.paidContentManager.checkPaidContent(
            widget.widget.paidContentType,
            onPaidContentGranted = { WidgetLoadInBackground(widget).execute() },
            onPaidContentCheckFailure = { ShowErrorSnackbarTask(widget).execute() },
            showBuyDialog = { pendingProvider, pendingRedirect, pendingClientId ->
                ResolveAuthUrlTask(
                    url,
                    widget,
                ).execute(pendingProvider, pendingRedirect, pendingClientId)
            },
        )
    }
}
