/*
 * Binds the submutations dialog layout, exposing two Buttons, an ImageButton, a RecyclerView and a
 * TextView under a LinearLayout root. Either inflate overload ends in bind, which looks up the
 * five ids in a fixed order and constructs the binding only when all are present. Otherwise it
 * throws a NullPointerException naming the first id it could not find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;

/**
 * View binding of layout fragment_submutations_dialog.
 */
public final class FragmentSubmutationsDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button cancelButton;

    /**
     * closeButton is an ImageButton, unlike the two Button fields. The generic lookup casts to the
     * declared type, so a view of another class under close_button would throw ClassCastException
     * rather than report a missing id.
     */
    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final Button returnButton;

    @NonNull
    public final TextView titleText;

    /**
     * cancelButton and returnButton share type Button, so their positions here must match the call
     * in bind; swapping them would compile and bind each to the other's view.
     */
    private FragmentSubmutationsDialogBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton, @NonNull ImageButton closeButton, @NonNull RecyclerView recyclerView, @NonNull Button returnButton, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.closeButton = closeButton;
        this.recyclerView = recyclerView;
        this.returnButton = returnButton;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSubmutationsDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Even when attaching, the inflater is told not to attach and addView runs afterwards, so
     * parent must be non-null whenever attachToParent is true.
     */
    @NonNull
    public static FragmentSubmutationsDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_submutations_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSubmutationsDialogBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Lookups run cancel_button, close_button, recycler_view, return_button, title_text.
            // With only title_text missing, four views are found first and the exception then
            // names title_text.
            id = R.id.cancel_button;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }
            id = R.id.close_button;
            ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.return_button;
            Button returnButton = ViewBindings.findChildViewById(rootView, id);
            if (returnButton == null) {
                break missingId;
            }
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            return new FragmentSubmutationsDialogBinding((LinearLayout) rootView, cancelButton, closeButton, recyclerView, returnButton, titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
