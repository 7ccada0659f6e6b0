package app.dashboard;

import android.view.View;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewAction;

import app.push.Widget;

/**
 * Both id branches forward the bound item's action to the widget.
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
                int i = WidgetViewAction.$stable;
                widgetView.onWidgetAction(this.$item$inlined.action);
                break;
            }
            default: {
                int i = WidgetViewAction.$stable;
                widgetView.onWidgetAction(this.$item$inlined.action);
                break;
            }
        }
    }
}
