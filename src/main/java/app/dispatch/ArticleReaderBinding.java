/*
 * Collects the article reader's views for its activity. bind looks up each required id in order,
 * binds the included app bar into two nested bindings, and returns the whole binding once every
 * view is found. A missing id ends the block and is reported by its resource name in a
 * NullPointerException, and the inflate variants only inflate the layout and hand it to bind.
 */
package app.dispatch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;
import toolbarbinding.ToolbarBinding;

/**
 * View binding of layout activity_article_reader (the article reader: its app bar, the pager of articles, the
 * container of the minified audio players, and the contents drawer with its section chips and list).
 * toolbarBinding and appBarBinding both bind the included app bar; articlereaderDrawer is the root.
 */
public final class ArticleReaderBinding implements ViewBinding {
    @NonNull
    private final DrawerLayout rootView;

    @NonNull
    public final AppBarBinding appBarBinding;

    @NonNull
    public final DrawerLayout articlereaderDrawer;

    @NonNull
    public final FrameLayout contentContainer;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ToolbarBinding toolbarBinding;

    private ArticleReaderBinding(@NonNull DrawerLayout rootView, @NonNull AppBarBinding appBarBinding, @NonNull DrawerLayout articlereaderDrawer, @NonNull FrameLayout contentContainer, @NonNull LinearLayout contentLayout, @NonNull RecyclerView recyclerView, @NonNull ToolbarBinding toolbarBinding) {
        this.rootView = rootView;
        this.appBarBinding = appBarBinding;
        this.articlereaderDrawer = articlereaderDrawer;
        this.contentContainer = contentContainer;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.toolbarBinding = toolbarBinding;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ArticleReaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ArticleReaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here, and attaching is done below when requested,
        // which requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_article_reader, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ArticleReaderBinding bind(@NonNull View rootView) {
        // Holds the id currently being looked up, so that after a break it names the missing view.
        int id;
        missingId: {
            id = R.id.article_reader_app_bar;
            View appBarBindingView = ViewBindings.findChildViewById(rootView, id);
            if (appBarBindingView == null) {
                break missingId;
            }
            // The app bar is bound first, as an AppBarBinding over the included view.
            AppBarBinding appBarBinding = AppBarBinding.bind(appBarBindingView);
            id = R.id.article_reader_content_container;
            FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
            if (contentContainer == null) {
                break missingId;
            }
            id = R.id.article_reader_content_layout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = R.id.article_reader_recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            // The same app bar id is looked up a second time for ToolbarBinding and finds the same
            // view as before, so this check cannot fail once the first one has passed.
            id = R.id.article_reader_app_bar;
            View toolbarBindingView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarBindingView == null) {
                break missingId;
            }
            ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbarBindingView);
            // rootView fills both the private root and the public articlereaderDrawer, so both
            // point at one DrawerLayout, and a root of any other type throws ClassCastException.
            return new ArticleReaderBinding((DrawerLayout) rootView, appBarBinding, (DrawerLayout) rootView, contentContainer, contentLayout, recyclerView, toolbarBinding);
        }
        // For example, when article_reader_recycler_view is absent, the message ends with its full
        // resource name in the form <package>:id/article_reader_recycler_view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
