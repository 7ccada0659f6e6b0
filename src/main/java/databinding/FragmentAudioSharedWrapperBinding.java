/*
 * Wraps the root FrameLayout of the shared audio wrapper layout. There are no child views to find,
 * so bind only checks the root and casts it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;

/**
 * View binding of layout fragment_audio_shared_wrapper; a frame that holds the player, playlist and settings fragments (fragmentContainer)
 */
public final class FragmentAudioSharedWrapperBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private FragmentAudioSharedWrapperBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAudioSharedWrapperBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAudioSharedWrapperBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is refused during inflation and done separately, so the layout root itself
        // reaches bind.
        View root = inflater.inflate(R.layout.fragment_audio_shared_wrapper, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAudioSharedWrapperBinding bind(@NonNull View rootView) {
        // The only failure besides a wrong root type: a null root throws NullPointerException with
        // the message rootView, before the cast runs.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Unchecked cast; a root that is not a FrameLayout throws ClassCastException.
        return new FragmentAudioSharedWrapperBinding((FrameLayout) rootView);
    }
}
