/*
 * Pairs a WidgetViewAction, which is the root view, with an ActivityBinding; getRoot returns the
 * action, so the ActivityBinding is reached only through its field.
 */
package app.feed;

import android.view.View;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewAction;

import bindings.ActivityBinding;

import androidx.viewbinding.ViewBinding;

public final class WidgetActionBinding implements ViewBinding {
    public final WidgetViewAction action;
    public final ActivityBinding viewModel;

    public WidgetActionBinding(WidgetViewAction action, ActivityBinding viewModel) {
        this.action = action;
        this.viewModel = viewModel;
    }

    @Override
    public final View getRoot() {
        return this.action;
    }
}
