package at.apa.pdfwlclient.ui.appwidget;

import android.content.Context;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.glance.appwidget.GlanceAppWidget;
import androidx.glance.appwidget.GlanceAppWidgetReceiver;

import widget.PdfWidget;

/**
 * Glance app widget receiver that ties scheduling of the widget work to the widget lifecycle, so
 * the work runs only while at least one widget is placed.
 */
@StabilityInferred(parameters = 1)
public final class WidgetReceiver extends GlanceAppWidgetReceiver {

    @Override
    public GlanceAppWidget getGlanceAppWidget() {
        // Returns a new PdfWidget instance on every call.
        return new PdfWidget();
    }

    @Override
    public void onDisabled(Context context) {
        // Calls the superclass first so Glance handles its own cleanup before the widget work is
        // cancelled.
        super.onDisabled(context);
        // The last widget was removed: stop the scheduled widget work
        if (context != null) {
            WidgetWorker.Companion.cancelWork(context);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // The first widget was added: schedule the widget work
        if (context != null) {
            WidgetWorker.Companion.schedulePeriodicWork(context);
        }
    }
}
