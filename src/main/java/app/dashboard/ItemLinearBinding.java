/*
 * View binding for a layout whose root is a LinearLayout, so the binding exposes only that root.
 * Both inflate overloads end in bind, which checks the view for null and casts it. The
 * one-argument overload inflates with no parent and without attaching.
 */
package app.dashboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import at.apa.pdfwlclient.R;

/**
 * View binding of layout item_linear: one page of the top articles pager, a vertical row container
 * that TopArticlesAdapter fills with article rows.
 */
public final class ItemLinearBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    private ItemLinearBinding(@NonNull LinearLayout root) {
        this.root = root;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemLinearBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLinearBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent with attachToRoot false lets the parent generate the layout
        // params, while the returned view stays the inflated root itself.
        View root = inflater.inflate(R.layout.item_linear, parent, false);
        if (attachToParent) {
            // Passing attachToParent true with a null parent throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLinearBinding bind(@NonNull View rootView) {
        // The explicit check reports a null view by name, because Java callers are not bound by
        // the non-null annotation.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root that is not a LinearLayout fails here with ClassCastException.
        return new ItemLinearBinding((LinearLayout) rootView);
    }
}
