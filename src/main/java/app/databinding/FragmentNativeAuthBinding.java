/*
 * Holds the views of fragment_native_auth. inflate builds the layout unattached, adds it to the
 * parent when asked, and passes the root to the constructor. The constructor looks up all twelve
 * child views by id at once. There is no bind(View) method, so a binding is only made through
 * inflate.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import at.apa.pdfwlclient.R;
import com.google.android.material.chip.Chip;

/**
 * View binding of layout fragment_native_auth (NativeAuthFragment): the product list, the login panel, the voucher
 * chip, the shop's buttons and the loading view. Its other version's binding (app.feed.ChipPanelBinding) is an R8
 * merge of two other layouts.
 */
public final class FragmentNativeAuthBinding implements ViewBinding {
    @NonNull private final FrameLayout rootView;
    @NonNull public final LinearLayout panelLayout;
    @NonNull public final RecyclerView productList;
    @NonNull public final Chip chip;
    @NonNull public final LinearLayout loginPanel;
    @NonNull public final Button purchaseButton;
    @NonNull public final Button loginButton;
    @NonNull public final Button helpButton;
    @NonNull public final Button linkButton;
    @NonNull public final Button cancelButton;
    @NonNull public final Button continueButton;
    @NonNull public final Button closeButton;
    @NonNull public final ProgressBar loadingView;

    /**
     * Every field is set by requireViewById, which throws an IllegalArgumentException for the
     * first id not found. The other bindings' bind methods throw a NullPointerException naming the
     * id instead.
     */
    private FragmentNativeAuthBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        // Each lookup also casts to the field's class, so an id that belongs to a view of another
        // class fails here with a ClassCastException.
        this.panelLayout = rootView.requireViewById(R.id.panel_layout);
        this.productList = rootView.requireViewById(R.id.product_list);
        this.chip = rootView.requireViewById(R.id.chip);
        this.loginPanel = rootView.requireViewById(R.id.login_panel);
        this.purchaseButton = rootView.requireViewById(R.id.purchase_button);
        this.loginButton = rootView.requireViewById(R.id.login_button);
        this.helpButton = rootView.requireViewById(R.id.help_button);
        this.linkButton = rootView.requireViewById(R.id.link_button);
        this.cancelButton = rootView.requireViewById(R.id.cancel_button);
        this.continueButton = rootView.requireViewById(R.id.continue_button);
        this.closeButton = rootView.requireViewById(R.id.close_button);
        this.loadingView = rootView.requireViewById(R.id.loading_view);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Only this three-argument form exists; pass null and false for a view that is attached later.
     */
    @NonNull
    public static FragmentNativeAuthBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_native_auth, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The layout's root must be a FrameLayout, or the cast throws before any lookup runs.
        return new FragmentNativeAuthBinding((FrameLayout) root);
    }
}
