package app.dashboard;

import android.view.View;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewAction;

import app.push.Widget;

/**
 * Both id branches (the card and the flat wrapper) forward the tap to the widget: its url goes through the
 * paid content check, which opens it (WidgetViewAction.resetState).
 */
public final class WidgetActionClickListener implements View.OnClickListener {
    public final int $r8$classId;
    public final WidgetViewAction $this_also$inlined;
    public final Widget $item$inlined;

    public WidgetActionClickListener(WidgetViewAction $this_also$inlined, Widget $item$inlined, int i) {
        this.$r8$classId = i;
        this.$this_also$inlined = $this_also$inlined;
        this.$item$inlined = $item$inlined;
    }

    @Override
    public final void onClick(View p0) {
        BaseWidgetView widgetView = this.$this_also$inlined;
        switch (this.$r8$classId) {
            case 0: {
                widgetView.sendEvent(this.$item$inlined.url);
                break;
            }
            default: {
                widgetView.sendEvent(this.$item$inlined.url);
                break;
            }
        }
    }
}
