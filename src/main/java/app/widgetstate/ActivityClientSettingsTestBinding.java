/*
 * A view binding for the activity_client_settings_test layout, holding its settings text view and
 * its toolbar. inflate loads the layout and passes the root to bind. bind looks up each required
 * child in turn, wraps the toolbar view in its own ToolbarBinding, and throws a
 * NullPointerException naming the first id it could not find.
 */
package app.widgetstate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;
import toolbarbinding.ToolbarBinding;

/**
 * View binding of layout activity_client_settings_test (the developer screen that lists the client settings: app bar
 * and the settings text).
 */
public final class ActivityClientSettingsTestBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView settingsText;

    @NonNull
    public final ToolbarBinding toolbar;

    /**
     * The constructor is private, so every instance comes from bind with all of its views already
     * found.
     */
    private ActivityClientSettingsTestBinding(@NonNull LinearLayout rootView, @NonNull TextView settingsText, @NonNull ToolbarBinding toolbar) {
        this.rootView = rootView;
        this.settingsText = settingsText;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityClientSettingsTestBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root gets no layout parameters and stays unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityClientSettingsTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and added afterwards only if asked; attachToParent set
        // to true needs a non-null parent, or addView throws.
        View root = inflater.inflate(R.layout.activity_client_settings_test, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityClientSettingsTestBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block lets each failed lookup break out while id still names the view that
        // was not found.
        missingId: {
            id = R.id.client_settings_text;
            TextView settingsText = ViewBindings.findChildViewById(rootView, id);
            if (settingsText == null) {
                break missingId;
            }
            // The toolbar id refers to an included layout, so the found view is handed to
            // ToolbarBinding.bind rather than stored as a plain view.
            id = R.id.client_settings_toolbar;
            View toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView == null) {
                break missingId;
            }
            ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);
            // The root is cast to LinearLayout, which throws ClassCastException if the layout's
            // root is of another type.
            return new ActivityClientSettingsTestBinding((LinearLayout) rootView, settingsText, toolbar);
        }
        // For example, if client_settings_text is found but client_settings_toolbar is not, id
        // still holds the toolbar id and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
