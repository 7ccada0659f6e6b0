/*
 * Binds the accessible player's settings panel. bind looks up the speed section, the speed slider
 * and the list under a LinearLayout root, in that order, and throws naming the first missing id.
 * With no inflate method, it is only built from a view that already exists, as when the settings
 * screen's binding binds its included shelf.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.slider.Slider;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;

/**
 * View binding of layout view_tts_accessibility_settings; the settings panel of the accessible TTS player
 */
public final class TtsAccessibilitySettingsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout speedSection;

    @NonNull
    public final Slider speedSlider;

    @NonNull
    public final RecyclerView recyclerView;

    private TtsAccessibilitySettingsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout speedSection, @NonNull Slider speedSlider,
            @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.speedSection = speedSection;
        this.speedSlider = speedSlider;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TtsAccessibilitySettingsBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets every failed lookup jump to one error path with id still set to
        // the missing view.
        missingId: {
            id = R.id.speed_section;
            LinearLayout speedSection = ViewBindings.findChildViewById(rootView, id);
            if (speedSection == null) {
                break missingId;
            }
            id = R.id.speed_slider;
            Slider speedSlider = ViewBindings.findChildViewById(rootView, id);
            if (speedSlider == null) {
                break missingId;
            }
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            // rootView itself must be a LinearLayout, or the cast throws ClassCastException.
            return new TtsAccessibilitySettingsBinding((LinearLayout) rootView, speedSection, speedSlider, recyclerView);
        }
        // Example: if speed_slider is missing, id holds its id and the message names that
        // resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
