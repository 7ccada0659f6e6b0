/*
 * A Runnable that dashboard widget views post to their own queue. run picks one of six actions by
 * kind and casts payload to the widget class that kind expects. Five kinds only write a debug log
 * of the widget's size, and each reads the size from different members: measured size, stored
 * last-measured size, current width and height, or widget-specific fields. Kind 21 starts the top
 * articles load instead. Unknown kinds do nothing, and a kind paired with the wrong payload throws
 * ClassCastException.
 */
package app.dashboard

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewAction
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLiveVideo
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewOfflineAction
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewRssFeed
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewTopArticle
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewVideoCast
import timber.log.Timber

/**
 * The dashboard widgets' posted start-ups, out of the R8 merge app.widget.DeferredAction
 * (kind 21: the top articles widget starts loading once laid out; that version also re-read its
 * size first, a member this widget does not have; kind 20: the RSS widget logs its measured size, the
 * debug-mode size panel of that version reads a preference PreferenceStore does not have; kind 17, out of
 * app.channels.PostRunnable: the action widget logs its measured size, its dimensions panel likewise; kind 22,
 * PostRunnable's kind 21: the video cast widget logs its size, its dimensions panel likewise; kinds 18 and 19, as
 * PostRunnable numbers them: the live video and offline action widgets log their sizes, their panels likewise).
 */
class WidgetDeferredAction(val kind: Int, val payload: Any) : Runnable {
    override fun run() {
        when (kind) {
            17 -> {
                val w = payload as WidgetViewAction
                Timber.d("WidgetViewAction (${w.widget.name}) -> onMeasure POST: w=${w.measuredWidth}, h=${w.measuredHeight}")
            }
            18 -> {
                val w = payload as WidgetViewLiveVideo
                Timber.d("WidgetViewLiveVideo (${w.widget.name}) -> onMeasure POST: w=${w.lastMeasuredWidth}, h=${w.lastMeasuredHeight}")
            }
            19 -> {
                val w = payload as WidgetViewOfflineAction
                // width and height are the laid-out size, unlike measuredWidth in kind 17, and
                // they read 0 until the view has been laid out.
                Timber.d("WidgetViewOfflineAction (${w.widget.name}) -> onMeasure POST: w=${w.width}, h=${w.height}")
            }
            20 -> {
                val w = payload as WidgetViewRssFeed
                Timber.d("onMeasure POST WidgetViewRssFeed(${w.widget.name}): w=${w.widgetWidth}, h=${w.widgetHeight}")
            }
            21 -> {
                val w = payload as WidgetViewTopArticle
                // This is the only kind that changes widget state rather than logging.
                w.scheduleTopArticlesLoad(true)
            }
            22 -> {
                val w = payload as WidgetViewVideoCast
                Timber.d("WidgetViewVideoCast (${w.widget.name}) -> onMeasure POST: w=${w.width}, h=${w.height}")
            }
        }
    }
}
