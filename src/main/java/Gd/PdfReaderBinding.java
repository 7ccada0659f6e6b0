/*
 * Binds the PDF reader layout into typed fields, so the reader screen reaches its views without
 * lookups of its own. inflate builds the layout and hands its root to bind. bind finds thirteen
 * views by id in a fixed order and stops at the first missing one with a NullPointerException.
 * Otherwise it casts each view to its field's type and pairs each arrow icon with its layout. The
 * fields are final and set only by the private constructor.
 */
package Gd;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import at.apa.pdfwlclient.R;
import at.apa.pdfwlclient.pdfreader.pdfreadernavigation.PDFReaderNavigationView;
import at.apa.pdfwlclient.views.AnimatedProgressBar;
import com.radaee.reader.PDFGLLayoutView;
import kotlin.Pair;
import toolbarbinding.ToolbarBinding;

/**
 * View binding of layout activity_pdf_reader (PDFReaderActivity). Each page arrow is its icon and the
 * layout round it that takes the clicks and is shown or hidden (first, second).
 */
public final class PdfReaderBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout root;
    @NonNull
    public final ToolbarBinding toolbarBinding;
    @NonNull
    public final FrameLayout adContainer;
    @NonNull
    public final PDFGLLayoutView pdfGlLayout;
    /**
     * first is the icon found under pdf_reader_previous_page_icon, second the layout under
     * ereader_pdf_layout_previous_page; bind builds the pair from ids 3 and 4.
     */
    @NonNull
    public final Pair<ImageView, LinearLayout> previousArrow;
    /**
     * Built from ids 5 and 6, icon first, in the same shape as previousArrow.
     */
    @NonNull
    public final Pair<ImageView, LinearLayout> nextArrow;
    @NonNull
    public final AnimatedProgressBar loadingProgress;
    /**
     * Kept as a plain View, so bind checks only that it exists, not its type.
     */
    @NonNull
    public final View loadingView;
    @NonNull
    public final View bottomSheetTrigger;
    @NonNull
    public final FrameLayout adLayout;
    @NonNull
    public final View navigationOverlay;
    /**
     * Wraps the view found under pdf_navigation, cast to PDFReaderNavigationView.
     */
    @NonNull
    public final NavigationBinding navigationBinding;

    /** The page navigation, the reader's bottom sheet. */
    public static final class NavigationBinding {
        @NonNull
        public final PDFReaderNavigationView navigationView;

        /**
         * Package-private, so inside this file only bind creates it.
         */
        NavigationBinding(@NonNull PDFReaderNavigationView navigationView) {
            this.navigationView = navigationView;
        }
    }

    private PdfReaderBinding(@NonNull CoordinatorLayout root, @NonNull ToolbarBinding toolbarBinding,
                             @NonNull FrameLayout adContainer, @NonNull PDFGLLayoutView pdfGlLayout,
                             @NonNull Pair<ImageView, LinearLayout> previousArrow, @NonNull Pair<ImageView, LinearLayout> nextArrow,
                             @NonNull AnimatedProgressBar loadingProgress, @NonNull View loadingView,
                             @NonNull View bottomSheetTrigger, @NonNull FrameLayout adLayout,
                             @NonNull View navigationOverlay, @NonNull NavigationBinding navigationBinding) {
        this.root = root;
        this.toolbarBinding = toolbarBinding;
        this.adContainer = adContainer;
        this.pdfGlLayout = pdfGlLayout;
        this.previousArrow = previousArrow;
        this.nextArrow = nextArrow;
        this.loadingProgress = loadingProgress;
        this.loadingView = loadingView;
        this.bottomSheetTrigger = bottomSheetTrigger;
        this.adLayout = adLayout;
        this.navigationOverlay = navigationOverlay;
        this.navigationBinding = navigationBinding;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return root;
    }

    @NonNull
    public static PdfReaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PdfReaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_pdf_reader, parent, false);
        // The root is added only when a parent exists, so inflate(inflater, null, true) returns an
        // unattached binding instead of failing.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PdfReaderBinding bind(@NonNull View view) {
        // Order matters: bind reads the views by index. Index 0 is the toolbar, 3 and 4 the
        // previous arrow, 5 and 6 the next arrow, and 12 the navigation view. Inserting an id
        // shifts every later cast in the constructor call.
        int[] ids = {R.id.pdf_reader_toolbar, R.id.pdf_reader_ad_container, R.id.pdf_reader_gl_layout, R.id.pdf_reader_previous_page_icon,
                R.id.ereader_pdf_layout_previous_page, R.id.pdf_reader_next_page_icon, R.id.ereader_pdf_layout_next_page,
                R.id.ereader_pdf_progress_bar, R.id.loading_view, R.id.pdf_reader_bottom_sheet_trigger,
                R.id.pdf_reader_ad_layout, R.id.pdf_reader_navigation_overlay, R.id.pdf_navigation};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // findViewById also matches the view itself and returns the first match in the tree,
            // so a duplicated id binds whichever comes first.
            views[i] = view.findViewById(ids[i]);
            if (views[i] == null) {
                // The loop stops at the first missing id, so the message names only that one even
                // if later ids are missing too.
                throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(ids[i]));
            }
        }
        // Each cast throws ClassCastException if the view under that id has another type. The
        // toolbar is bound through ToolbarBinding.bind, and each arrow pair is built icon first.
        return new PdfReaderBinding((CoordinatorLayout) view, ToolbarBinding.bind(views[0]), (FrameLayout) views[1],
                (PDFGLLayoutView) views[2], new Pair<>((ImageView) views[3], (LinearLayout) views[4]),
                new Pair<>((ImageView) views[5], (LinearLayout) views[6]), (AnimatedProgressBar) views[7], views[8],
                views[9], (FrameLayout) views[10], views[11], new NavigationBinding((PDFReaderNavigationView) views[12]));
    }
}
