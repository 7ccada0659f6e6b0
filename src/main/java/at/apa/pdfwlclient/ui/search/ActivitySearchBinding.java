/*
 * Holds typed references to the 17 required views of the activity_search layout under a
 * LinearLayout root. inflate creates the tree and passes it to bind. bind looks up each view by id
 * in a fixed order and builds the binding only when all are present. The first missing view stops
 * the lookup and is named in a NullPointerException. All fields are final, so a binding always
 * refers to the same inflated tree.
 */
package at.apa.pdfwlclient.ui.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;
import com.google.android.material.chip.ChipGroup;

/**
 * View binding of layout activity_search (the search screen, SearchActivity).
 */
public final class ActivitySearchBinding implements ViewBinding {
    /**
     * The top of the tree, returned by getRoot. Unlike the fields below, it is not found by id but
     * is the view bind was given.
     */
    @NonNull
    private final LinearLayout rootView;
    /**
     * Each public field below is the descendant with the matching id. Its declared type must match
     * that view's class, or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final ChipGroup chipGroup;
    @NonNull
    public final TextView emptyHint;
    @NonNull
    public final LinearLayout emptyStateLayout;
    @NonNull
    public final TextView emptySubtitle;
    @NonNull
    public final TextView emptyTitle;
    @NonNull
    public final LinearLayout filterContainer;
    @NonNull
    public final HorizontalScrollView filterScrollView;
    @NonNull
    public final TextView filterText;
    @NonNull
    public final LinearLayout filterView;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final LinearLayout noResultsLayout;
    @NonNull
    public final TextView noResultsMessage;
    @NonNull
    public final TextView noResultsTitle;
    @NonNull
    public final TextView resultsCountText;
    @NonNull
    public final RecyclerView resultsRecyclerView;
    @NonNull
    public final SearchView searchView;
    @NonNull
    public final Toolbar toolbar;
    /**
     * Only bind calls this constructor, and only after every lookup has succeeded, so no field is
     * ever null.
     */
    private ActivitySearchBinding(@NonNull LinearLayout rootView, @NonNull ChipGroup chipGroup, @NonNull TextView emptyHint, @NonNull LinearLayout emptyStateLayout, @NonNull TextView emptySubtitle, @NonNull TextView emptyTitle, @NonNull LinearLayout filterContainer, @NonNull HorizontalScrollView filterScrollView, @NonNull TextView filterText, @NonNull LinearLayout filterView, @NonNull ImageView icon, @NonNull LinearLayout noResultsLayout, @NonNull TextView noResultsMessage, @NonNull TextView noResultsTitle, @NonNull TextView resultsCountText, @NonNull RecyclerView resultsRecyclerView, @NonNull SearchView searchView, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.chipGroup = chipGroup;
        this.emptyHint = emptyHint;
        this.emptyStateLayout = emptyStateLayout;
        this.emptySubtitle = emptySubtitle;
        this.emptyTitle = emptyTitle;
        this.filterContainer = filterContainer;
        this.filterScrollView = filterScrollView;
        this.filterText = filterText;
        this.filterView = filterView;
        this.icon = icon;
        this.noResultsLayout = noResultsLayout;
        this.noResultsMessage = noResultsMessage;
        this.noResultsTitle = noResultsTitle;
        this.resultsCountText = resultsCountText;
        this.resultsRecyclerView = resultsRecyclerView;
        this.searchView = searchView;
        this.toolbar = toolbar;
    }

    /**
     * Returns the concrete LinearLayout type, so callers can use the root's own methods without a
     * cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes produce no layout parameters and the view
        // stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated against the parent but not attached here, so bind runs on the
        // detached root. A true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_search, parent, false);
        if (attachToParent) {
            // The root is appended as the parent's last child, with the layout parameters it got
            // from inflation.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySearchBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so after a break it holds the id of the first view
        // that was not found.
        int id;
        missingId: {
            // findChildViewById searches only the root's descendants, so the root's own id never
            // matches.
            id = R.id.chip_group;
            ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
            if (chipGroup == null) {
                break missingId;
            }
            id = R.id.empty_hint;
            TextView emptyHint = ViewBindings.findChildViewById(rootView, id);
            if (emptyHint == null) {
                break missingId;
            }
            id = R.id.empty_state_layout;
            LinearLayout emptyStateLayout = ViewBindings.findChildViewById(rootView, id);
            if (emptyStateLayout == null) {
                break missingId;
            }
            id = R.id.empty_subtitle;
            TextView emptySubtitle = ViewBindings.findChildViewById(rootView, id);
            if (emptySubtitle == null) {
                break missingId;
            }
            id = R.id.empty_title;
            TextView emptyTitle = ViewBindings.findChildViewById(rootView, id);
            if (emptyTitle == null) {
                break missingId;
            }
            id = R.id.filter_container;
            LinearLayout filterContainer = ViewBindings.findChildViewById(rootView, id);
            if (filterContainer == null) {
                break missingId;
            }
            id = R.id.filter_scroll_view;
            HorizontalScrollView filterScrollView = ViewBindings.findChildViewById(rootView, id);
            if (filterScrollView == null) {
                break missingId;
            }
            id = R.id.filter_text;
            TextView filterText = ViewBindings.findChildViewById(rootView, id);
            if (filterText == null) {
                break missingId;
            }
            id = R.id.filter_view;
            LinearLayout filterView = ViewBindings.findChildViewById(rootView, id);
            if (filterView == null) {
                break missingId;
            }
            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }
            id = R.id.no_results_layout;
            LinearLayout noResultsLayout = ViewBindings.findChildViewById(rootView, id);
            if (noResultsLayout == null) {
                break missingId;
            }
            id = R.id.no_results_message;
            TextView noResultsMessage = ViewBindings.findChildViewById(rootView, id);
            if (noResultsMessage == null) {
                break missingId;
            }
            id = R.id.no_results_title;
            TextView noResultsTitle = ViewBindings.findChildViewById(rootView, id);
            if (noResultsTitle == null) {
                break missingId;
            }
            id = R.id.results_count_text;
            TextView resultsCountText = ViewBindings.findChildViewById(rootView, id);
            if (resultsCountText == null) {
                break missingId;
            }
            id = R.id.results_recycler_view;
            RecyclerView resultsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (resultsRecyclerView == null) {
                break missingId;
            }
            // This must be the AppCompat SearchView, not the framework one, for the assignment to
            // succeed.
            id = R.id.search_view;
            SearchView searchView = ViewBindings.findChildViewById(rootView, id);
            if (searchView == null) {
                break missingId;
            }
            // The lookups run in the order the fields are declared, so if several views are
            // missing only the first one is named.
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // The root must be a LinearLayout; any other root type throws ClassCastException here.
            return new ActivitySearchBinding((LinearLayout) rootView, chipGroup, emptyHint, emptyStateLayout, emptySubtitle, emptyTitle, filterContainer, filterScrollView, filterText, filterView, icon, noResultsLayout, noResultsMessage, noResultsTitle, resultsCountText, resultsRecyclerView, searchView, toolbar);
        }
        // getResourceName gives the full package:type/entry name, so the message identifies the id
        // among the app's resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
