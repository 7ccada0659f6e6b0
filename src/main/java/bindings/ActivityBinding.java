/*
 * Serves several layouts through one holder: the public constructor stores a root, four untyped
 * parts and a variant number, while inflate builds variant 0 and also fills the four typed fields.
 * For hand-built variants the typed fields stay null, so code must check variant before reading
 * them. The getters below return first, second and third without looking at variant.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;
import at.apa.pdfwlclient.databinding.LayoutErrorRowBinding;
import podcast.ToolbarViewBinding;

/**
 * A binding built by hand from a root and four looked-up parts (views or nested bindings); variant
 * says which layout: 2 the accessibility issue screen (header, progress bar, list, toolbar),
 * 11 the action widget (row, icon, title, description), 12 the RSS widget content (pager, logo,
 * placeholder text, dots). The callers cast each part to its class. Variant 0 is the in-app web view screen
 * (activity_in_app_web_view, inflate): a toolbar over the frame of the web view and its no-connection row.
 */
public final class ActivityBinding implements ViewBinding {
    @NonNull
    public final View root;
    @NonNull
    public final Object first;
    @NonNull
    public final Object second;
    @NonNull
    public final Object third;
    @NonNull
    public final Object fourth;
    public final int variant;

    /**
     * Set only by inflate; null for every binding made through the public constructor, as are the
     * three typed fields below.
     */
    public final ToolbarViewBinding toolbar;

    public final FrameLayout contentFrame;

    public final WebView wvDocumentView;

    public final LayoutErrorRowBinding viewAlertBox;

    public ActivityBinding(@NonNull View root, @NonNull Object first, @NonNull Object second, @NonNull Object third,
            @NonNull Object fourth, int variant) {
        this.root = root;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.variant = variant;
        this.toolbar = null;
        this.contentFrame = null;
        this.wvDocumentView = null;
        this.viewAlertBox = null;
    }

    /**
     * Also puts each part into first to fourth, so code reading the generic slots sees the same
     * objects as the typed fields.
     */
    private ActivityBinding(@NonNull View root, @NonNull ToolbarViewBinding toolbar, @NonNull FrameLayout contentFrame,
            @NonNull WebView wvDocumentView, @NonNull LayoutErrorRowBinding viewAlertBox) {
        this.root = root;
        this.first = toolbar;
        this.second = contentFrame;
        this.third = wvDocumentView;
        this.fourth = viewAlertBox;
        this.variant = 0;
        this.toolbar = toolbar;
        this.contentFrame = contentFrame;
        this.wvDocumentView = wvDocumentView;
        this.viewAlertBox = viewAlertBox;
    }

    @NonNull
    public static ActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent and without attaching, so the root's layout params are not
        // resolved against any container and the caller must place the view itself.
        View root = inflater.inflate(R.layout.activity_in_app_web_view, null, false);
        int id;
        missingId: {
            id = R.id.toolbar_include;
            // The toolbar is found as a plain View and bound only after all four lookups succeed,
            // so a missing later view is reported by id before any nested binding is built.
            View toolbarView = ViewBindings.findChildViewById(root, id);
            if (toolbarView == null) {
                break missingId;
            }
            id = R.id.fragment_container;
            FrameLayout contentFrame = ViewBindings.findChildViewById(root, id);
            if (contentFrame == null) {
                break missingId;
            }
            id = R.id.htmlreader_inapp_webView;
            WebView webView = ViewBindings.findChildViewById(root, id);
            if (webView == null) {
                break missingId;
            }
            id = R.id.noconnection;
            View alertBox = ViewBindings.findChildViewById(root, id);
            if (alertBox == null) {
                break missingId;
            }
            return new ActivityBinding(root, ToolbarViewBinding.bind(toolbarView), contentFrame, webView,
                    LayoutErrorRowBinding.bind(alertBox));
        }
        // id still holds the lookup that failed, for example R.id.noconnection when only the alert
        // row is absent, and its resource name goes into the message.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /** The pager of the RSS widget content (variant 12). */
    @NonNull
    public Object getViewPager() {
        return first;
    }

    /** The logo of the RSS widget content (variant 12). */
    @NonNull
    public Object getLogoView() {
        return second;
    }

    /** The placeholder text of the RSS widget content (variant 12). */
    @NonNull
    public Object getPlaceholderText() {
        return third;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
