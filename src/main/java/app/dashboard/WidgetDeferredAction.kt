package app.dashboard

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewTopArticle

/**
 * The dashboard widgets' posted start-ups, out of the R8 merge app.widget.DeferredAction
 * (kind 21: the top articles widget starts loading once laid out; that version also re-read its
 * size first, a member this widget does not have).
 */
class WidgetDeferredAction(val kind: Int, val payload: Any) : Runnable {
    override fun run() {
        when (kind) {
            21 -> {
                val w = payload as WidgetViewTopArticle
                w.scheduleTopArticlesLoad(true)
            }
        }
    }
}
