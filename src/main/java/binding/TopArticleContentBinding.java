/*
 * Looks up the five required children of a top-article content root and keeps them with the root
 * cast to ConstraintLayout. bind checks the children in a fixed order and stops at the first one
 * missing, so the error always names the earliest absent view in that order, never all of them.
 * MainBinding.bind calls it on the child it found under the widget.
 */
package binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import at.apa.pdfwlclient.R;
import at.apa.pdfwlclient.views.DotsIndicatorView;

/**
 * View binding of the content of the top articles widget: title, the pager of article pages with its dots, the
 * progress bar and the text shown when there are no articles.
 */
public final class TopArticleContentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final DotsIndicatorView dotsIndicator;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final ViewPager2 pager;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView title;

    private TopArticleContentBinding(@NonNull ConstraintLayout rootView, @NonNull DotsIndicatorView dotsIndicator, @NonNull TextView emptyText, @NonNull ViewPager2 pager, @NonNull ProgressBar progressBar, @NonNull TextView title) {
        this.rootView = rootView;
        this.dotsIndicator = dotsIndicator;
        this.emptyText = emptyText;
        this.pager = pager;
        this.progressBar = progressBar;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TopArticleContentBinding bind(@NonNull View rootView) {
        // id is reassigned before every lookup, so when a lookup returns null and breaks out, it
        // still holds the id of the view that failed.
        int id;
        missingId: {
            id = R.id.widget_top_article_dots;
            DotsIndicatorView dotsIndicator = ViewBindings.findChildViewById(rootView, id);
            if (dotsIndicator == null) {
                break missingId;
            }
            id = R.id.widget_top_article_empty_text;
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }
            id = R.id.widget_top_article_pager;
            ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }
            id = R.id.widget_top_article_progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            id = R.id.widget_top_article_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            // The cast needs the root itself to be a ConstraintLayout; any other root type fails
            // here with a ClassCastException even when all five children exist.
            return new TopArticleContentBinding((ConstraintLayout) rootView, dotsIndicator, emptyText, pager, progressBar, title);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message,
        // and the failure is reported as a NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
