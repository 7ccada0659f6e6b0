/*
 * Binds the TTS accessibility settings screen's layout: a LinearLayout root with two included
 * layouts, the settings shelf and the toolbar, each wrapped in its own binding. inflate builds the
 * tree and passes it to bind. bind finds each include by id, binds it at once, and throws naming
 * the first id it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;
import toolbarbinding.ToolbarBinding;

/**
 * View binding of layout activity_audio_tts_accessibility_settings; the TTS accessibility settings screen
 */
public final class PodcastBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TtsAccessibilitySettingsBinding accessibilityShelf;

    @NonNull
    public final ToolbarBinding toolbarBinding;

    private PodcastBinding(@NonNull LinearLayout rootView, @NonNull TtsAccessibilitySettingsBinding accessibilityShelf, @NonNull ToolbarBinding toolbarBinding) {
        this.rootView = rootView;
        this.accessibilityShelf = accessibilityShelf;
        this.toolbarBinding = toolbarBinding;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PodcastBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form, with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PodcastBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached, so root is this layout's own root; the parent receives it only when
        // attachToParent is set.
        View root = inflater.inflate(R.layout.activity_audio_tts_accessibility_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PodcastBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.accessibility_shelf;
            View accessibilityShelfView = ViewBindings.findChildViewById(rootView, id);
            if (accessibilityShelfView == null) {
                break missingId;
            }
            // The nested layout is bound as soon as it is found, so a missing view inside the
            // shelf throws from the shelf's bind before the toolbar is looked up.
            TtsAccessibilitySettingsBinding accessibilityShelf = TtsAccessibilitySettingsBinding.bind(accessibilityShelfView);
            id = R.id.toolbar_binding;
            View toolbarBindingView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarBindingView == null) {
                break missingId;
            }
            ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbarBindingView);
            // Casting the root to LinearLayout matches the field type; another root type throws
            // ClassCastException.
            return new PodcastBinding((LinearLayout) rootView, accessibilityShelf, toolbarBinding);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
