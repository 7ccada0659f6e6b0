/*
 * Binds the TTS settings screen: inflate builds the layout and passes its root to bind, which
 * finds eight children in a fixed order and returns the immutable binding only when all exist.
 * Besides plain views it holds a Material switch, a Material slider and a RecyclerView for voices.
 * A view of another type under one of these ids fails with ClassCastException at its assignment. A
 * missing child stops bind with a NullPointerException naming its resource.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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
 * View binding of layout fragment_audio_tts_settings.
 */
public final class FragmentAudioTtsSettingsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchMaterial autoplaySwitch;

    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final LinearLayout contentContainer;

    @NonNull
    public final TextView speedHeader;

    @NonNull
    public final Slider speedSlider;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView voiceHeader;

    @NonNull
    public final RecyclerView voiceList;

    /**
     * Private; only bind calls it, after every lookup has succeeded.
     */
    private FragmentAudioTtsSettingsBinding(@NonNull LinearLayout rootView, @NonNull SwitchMaterial autoplaySwitch, @NonNull ImageButton backButton, @NonNull LinearLayout contentContainer, @NonNull TextView speedHeader, @NonNull Slider speedSlider, @NonNull TextView title, @NonNull TextView voiceHeader, @NonNull RecyclerView voiceList) {
        this.rootView = rootView;
        this.autoplaySwitch = autoplaySwitch;
        this.backButton = backButton;
        this.contentContainer = contentContainer;
        this.speedHeader = speedHeader;
        this.speedSlider = speedSlider;
        this.title = title;
        this.voiceHeader = voiceHeader;
        this.voiceList = voiceList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAudioTtsSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAudioTtsSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params; the inflater keeps the root detached and returns
        // it, and the addView below does any attaching.
        View root = inflater.inflate(R.layout.fragment_audio_tts_settings, parent, false);
        // attachToParent true with a null parent throws here before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAudioTtsSettingsBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: id is set before each lookup, so a break leaves it naming the first
        // missing view; success returns from inside the block.
        missingId: {
            id = R.id.autoplay_switch;
            SwitchMaterial autoplaySwitch = ViewBindings.findChildViewById(rootView, id);
            if (autoplaySwitch == null) {
                break missingId;
            }
            id = R.id.back_button;
            ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            id = R.id.content_container;
            LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
            if (contentContainer == null) {
                break missingId;
            }
            id = R.id.speed_header;
            TextView speedHeader = ViewBindings.findChildViewById(rootView, id);
            if (speedHeader == null) {
                break missingId;
            }
            id = R.id.speed_slider;
            // The inferred type makes this an unchecked cast to Slider, so a view of another type
            // under speed_slider throws ClassCastException here rather than a missing-view error.
            Slider speedSlider = ViewBindings.findChildViewById(rootView, id);
            if (speedSlider == null) {
                break missingId;
            }
            // Uses the id entry title, the same entry name AudioSharedBinding reads, so an error
            // message naming title alone doesn't show which layout was bound.
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.voice_header;
            TextView voiceHeader = ViewBindings.findChildViewById(rootView, id);
            if (voiceHeader == null) {
                break missingId;
            }
            id = R.id.voice_list;
            RecyclerView voiceList = ViewBindings.findChildViewById(rootView, id);
            if (voiceList == null) {
                break missingId;
            }
            // The root is cast to LinearLayout without a check; another type throws
            // ClassCastException after all lookups succeed.
            return new FragmentAudioTtsSettingsBinding((LinearLayout) rootView, autoplaySwitch, backButton, contentContainer, speedHeader, speedSlider, title, voiceHeader, voiceList);
        }
        // Turns the saved id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
