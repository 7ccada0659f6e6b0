/*
 * Wraps an already inflated widget view and its one required child, the content container. It
 * binds that child in turn through TopArticleContentBinding.bind, and callers then reach the
 * title, pager and other parts through the content field.
 */
package binding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;

/**
 * View binding of the top articles widget, bound from the widget view itself when it has inflated its children.
 */
public final class MainBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final TopArticleContentBinding content;

    private MainBinding(@NonNull View rootView, @NonNull TopArticleContentBinding content) {
        this.rootView = rootView;
        this.content = content;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static MainBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block holds the success path; a failed lookup breaks out with id still set
        // to the missing view, so the one throw below can name it.
        missingId: {
            id = R.id.widget_top_article_content;
            View contentView = ViewBindings.findChildViewById(rootView, id);
            if (contentView == null) {
                break missingId;
            }
            TopArticleContentBinding content = TopArticleContentBinding.bind(contentView);
            return new MainBinding((View) rootView, content);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
