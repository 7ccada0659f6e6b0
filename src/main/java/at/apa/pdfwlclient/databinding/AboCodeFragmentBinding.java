/*
 * Binds the abo_code_fragment layout. inflate creates the view tree detached and passes it to
 * bind. bind finds the button, the input layout, the recycler and the loading row include by ID,
 * and wraps the include in a LayoutErrorRowBinding. The first missing ID stops the lookup and is
 * named in a NullPointerException, so a returned binding always has all four views.
 */
package at.apa.pdfwlclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding of layout abo_code_fragment.
 */
public final class AboCodeFragmentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button button;

    @NonNull
    public final TextInputLayout inputLayout;

    @NonNull
    public final LayoutErrorRowBinding loadingRow;

    @NonNull
    public final RecyclerView recycler;

    private AboCodeFragmentBinding(@NonNull LinearLayout rootView, @NonNull Button button, @NonNull TextInputLayout inputLayout, @NonNull LayoutErrorRowBinding loadingRow, @NonNull RecyclerView recycler) {
        this.rootView = rootView;
        this.button = button;
        this.inputLayout = inputLayout;
        this.loadingRow = loadingRow;
        this.recycler = recycler;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AboCodeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout_ attributes get no parent to apply them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AboCodeFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false even when attaching, then adds the root itself. A
        // true flag with a null parent throws in addView.
        View root = inflater.inflate(R.layout.abo_code_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AboCodeFragmentBinding bind(@NonNull View rootView) {
        int id;
        // The lookup order differs from the constructor's parameter order: the recycler is found
        // before the loading row. If both are missing, the message names recycler.
        missingId: {
            id = R.id.button;
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }
            id = R.id.input_layout;
            TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }
            id = R.id.recycler;
            RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
            if (recycler == null) {
                break missingId;
            }
            id = R.id.loading_row;
            View loadingRowView = ViewBindings.findChildViewById(rootView, id);
            if (loadingRowView == null) {
                break missingId;
            }
            LayoutErrorRowBinding loadingRow = LayoutErrorRowBinding.bind(loadingRowView);
            // The root is cast to LinearLayout, so a layout with another root type throws
            // ClassCastException.
            return new AboCodeFragmentBinding((LinearLayout) rootView, button, inputLayout, loadingRow, recycler);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
