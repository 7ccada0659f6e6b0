/*
 * Holds typed references to the eight views of the read-aloud settings layout under its
 * FrameLayout root. inflate builds the layout and passes it to bind. bind looks up each view by id
 * and either returns a binding with all of them or throws, naming the first id it could not find.
 * A binding therefore never holds a null view.
 */
package app.lambda;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * View binding of layout tts_settings_fragment (the read-aloud settings: title, status and hint, the close button,
 * the speech rate slider, the autoplay switch and the list of voices).
 */
public final class TtsSettingsFragmentBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind casts the view it is given to FrameLayout, so the layout's root
     * must be one.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView actionButton;

    @NonNull
    public final SwitchMaterial autoplaySwitch;

    @NonNull
    public final LinearLayout backgroundLayout;

    @NonNull
    public final TextView hintView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final Slider speedSlider;

    @NonNull
    public final TextView statusView;

    @NonNull
    public final TextView titleView;

    private TtsSettingsFragmentBinding(@NonNull FrameLayout rootView, @NonNull ImageView actionButton, @NonNull SwitchMaterial autoplaySwitch, @NonNull LinearLayout backgroundLayout, @NonNull TextView hintView, @NonNull RecyclerView recyclerView, @NonNull Slider speedSlider, @NonNull TextView statusView, @NonNull TextView titleView) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.autoplaySwitch = autoplaySwitch;
        this.backgroundLayout = backgroundLayout;
        this.hintView = hintView;
        this.recyclerView = recyclerView;
        this.speedSlider = speedSlider;
        this.statusView = statusView;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TtsSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Builds a detached tree; the caller adds getRoot() to a parent itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TtsSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps inflate returning the layout's own root rather than the parent,
        // which bind needs; the attach is then done by hand. With a parent given, its layout
        // params are still applied to the root.
        View root = inflater.inflate(R.layout.tts_settings_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TtsSettingsFragmentBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break it names the missing view.
        int id;
        // A failed lookup leaves this labeled block early with break, skipping the constructor and
        // falling through to the throw below. The lookups run in this fixed order, so only the
        // first missing id is reported.
        missingId: {
            id = R.id.tts_settings_action_button;
            // findChildViewById searches the views below rootView, not rootView itself, and gives
            // null when none has the id.
            ImageView actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }
            id = R.id.tts_settings_autoplay_switch;
            SwitchMaterial autoplaySwitch = ViewBindings.findChildViewById(rootView, id);
            if (autoplaySwitch == null) {
                break missingId;
            }
            id = R.id.tts_settings_background;
            LinearLayout backgroundLayout = ViewBindings.findChildViewById(rootView, id);
            if (backgroundLayout == null) {
                break missingId;
            }
            id = R.id.tts_settings_hint_view;
            TextView hintView = ViewBindings.findChildViewById(rootView, id);
            if (hintView == null) {
                break missingId;
            }
            id = R.id.tts_settings_recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.tts_settings_speed_slider;
            Slider speedSlider = ViewBindings.findChildViewById(rootView, id);
            if (speedSlider == null) {
                break missingId;
            }
            id = R.id.tts_settings_status_view;
            TextView statusView = ViewBindings.findChildViewById(rootView, id);
            if (statusView == null) {
                break missingId;
            }
            id = R.id.tts_settings_title_view;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }
            // Reached only when all eight lookups succeeded; the cast throws ClassCastException if
            // the root is not a FrameLayout.
            return new TtsSettingsFragmentBinding((FrameLayout) rootView, actionButton, autoplaySwitch, backgroundLayout, hintView, recyclerView, speedSlider, statusView, titleView);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
