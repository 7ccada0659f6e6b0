/*
 * Flow collector that routes events to a BaseWidgetView according to the id it was built with.
 * With id 0, each value is a ConnectionChangedEvent: the collector stores whether the device has
 * internet and calls onInternetConnected or onNoInternetConnection. With any other id, each value
 * is a ReloadWidgetEvent, and the collector reloads the widget unless the event is a forced reload
 * for a widget that does not need location.
 */
package app.dashboard;

import timber.log.Timber;

import app.events.ConnectionChangedEvent;
import app.util.AppUtilsKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class WidgetEventCollector implements FlowCollector {
    public final int $r8$classId;
    public final BaseWidgetView this$0;

    public WidgetEventCollector(BaseWidgetView baseWidgetView, int i) {
        this.$r8$classId = i;
        this.this$0 = baseWidgetView;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // Id 0 collects connection state changes, any other id collects reload events
        switch (this.$r8$classId) {
            case 0:
                // A value of any other type throws ClassCastException here, and the same applies
                // to the cast in the reload branch.
                ConnectionChangedEvent connectionChangedEvent = (ConnectionChangedEvent) obj;
                AppUtilsKt.logDebug(Timber.Forest, "ConnectionState -> WidgetView (" + this.this$0.getWidget().name + ") -> connection state changed - " + connectionChangedEvent);
                // currentlyConnected is written before either callback runs, so both callbacks see
                // the new state.
                this.this$0.currentlyConnected = connectionChangedEvent.isWithInternet();
                if (this.this$0.currentlyConnected) {
                    this.this$0.onInternetConnected();
                } else {
                    this.this$0.onNoInternetConnection();
                }
                break;
            default:
                ReloadWidgetEvent reloadWidgetEvent = (ReloadWidgetEvent) obj;
                Timber.d("ReloadWidgetEvent -> WidgetView (" + this.this$0.getWidget().name + ") -> collect event: " + reloadWidgetEvent);
                // Reload is skipped only for a ForceReloadEvent with force set on a widget whose
                // needsLocation is false. A plain ReloadWidgetEvent, a non-forced one, or a forced
                // one on a location widget all reload.
                if (!(reloadWidgetEvent instanceof ForceReloadEvent) || !((ForceReloadEvent) reloadWidgetEvent).force || this.this$0.getWidget().needsLocation) {
                    this.this$0.reload();
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
