/*
 * A view binding for the item_top_article row, holding its date, rank and title text views. The
 * inflate overloads load the layout and pass the root to bind. bind looks up the three children in
 * the order date, rank, title and throws a NullPointerException naming the first one missing. The
 * two-argument inflate is the form for list rows, where the parent supplies layout parameters but
 * the row is not added.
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

/**
 * View binding of layout item_top_article (one row of the top articles widget: rank, title and the issue it is from).
 * inflate(inflater, parent) takes its layout parameters from parent and leaves adding it to the caller.
 */
public final class ItemTopArticleBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView date;

    @NonNull
    public final TextView rank;

    @NonNull
    public final TextView title;

    /**
     * The constructor is private, so every instance comes from bind with its three text views
     * already found.
     */
    private ItemTopArticleBinding(@NonNull LinearLayout rootView, @NonNull TextView date, @NonNull TextView rank, @NonNull TextView title) {
        this.rootView = rootView;
        this.date = date;
        this.rank = rank;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemTopArticleBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the row gets no layout parameters from a container and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTopArticleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The row is always inflated unattached and added afterwards only if asked; attachToParent
        // set to true needs a non-null parent, or addView throws.
        View root = inflater.inflate(R.layout.item_top_article, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemTopArticleBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block keeps in id the lookup that failed, so the message can name it.
        missingId: {
            id = R.id.top_article_date;
            TextView date = ViewBindings.findChildViewById(rootView, id);
            if (date == null) {
                break missingId;
            }
            id = R.id.top_article_rank;
            TextView rank = ViewBindings.findChildViewById(rootView, id);
            if (rank == null) {
                break missingId;
            }
            id = R.id.top_article_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            // The root is cast to LinearLayout, which throws ClassCastException if the layout's
            // root is of another type.
            return new ItemTopArticleBinding((LinearLayout) rootView, date, rank, title);
        }
        // For example, a row lacking top_article_rank reports that id even if top_article_title is
        // also absent, because the title lookup never runs.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ItemTopArticleBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Delegates with attachToParent set to false, so the parent only supplies layout
        // parameters and the caller decides when to add the row.
        return inflate(inflater, parent, false);
    }
}
