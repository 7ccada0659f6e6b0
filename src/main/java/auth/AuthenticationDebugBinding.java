/*
 * Binds the authentication debug layout's views to final fields: two token texts, an expiry text,
 * five buttons and the included toolbar. Both inflate overloads inflate the layout and pass its
 * root to bind. bind looks up every view and throws if one is missing, so a finished binding
 * always holds all of them. Only bind creates instances, because the constructor is private.
 */
package auth;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;
import toolbarbinding.ToolbarBinding;

/**
 * View binding of layout activity_authentication_debug.
 */
public final class AuthenticationDebugBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts the given root to LinearLayout, so a root of any other type
     * throws ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView accessTokenExpiryText;

    @NonNull
    public final TextView accessTokenText;

    @NonNull
    public final Button button0;

    @NonNull
    public final Button button1;

    @NonNull
    public final Button button2;

    @NonNull
    public final Button button3;

    @NonNull
    public final Button button4;

    @NonNull
    public final TextView refreshTokenText;

    /**
     * The toolbar is bound through its own binding class from the view with id toolbar_include.
     */
    @NonNull
    public final ToolbarBinding toolbar;

    private AuthenticationDebugBinding(@NonNull LinearLayout rootView, @NonNull TextView accessTokenExpiryText, @NonNull TextView accessTokenText, @NonNull Button button0, @NonNull Button button1, @NonNull Button button2, @NonNull Button button3, @NonNull Button button4, @NonNull TextView refreshTokenText, @NonNull ToolbarBinding toolbar) {
        this.rootView = rootView;
        this.accessTokenExpiryText = accessTokenExpiryText;
        this.accessTokenText = accessTokenText;
        this.button0 = button0;
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
        this.button4 = button4;
        this.refreshTokenText = refreshTokenText;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AuthenticationDebugBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so layout parameters on the XML root are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AuthenticationDebugBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached and then added by hand, so bind gets the
        // layout's own root. parent must not be null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_authentication_debug, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AuthenticationDebugBinding bind(@NonNull View rootView) {
        // Each lookup stores its id before searching, so after a break id names the view that was
        // missing.
        int id;
        // A break from this labeled block skips the constructor and falls through to the exception
        // below.
        missingId: {
            id = R.id.access_token_expiry_text;
            // findChildViewById searches the views below rootView, so the root itself cannot
            // satisfy any of these ids.
            TextView accessTokenExpiryText = ViewBindings.findChildViewById(rootView, id);
            if (accessTokenExpiryText == null) {
                break missingId;
            }
            id = R.id.access_token_text;
            TextView accessTokenText = ViewBindings.findChildViewById(rootView, id);
            if (accessTokenText == null) {
                break missingId;
            }
            id = R.id.button0;
            Button button0 = ViewBindings.findChildViewById(rootView, id);
            if (button0 == null) {
                break missingId;
            }
            id = R.id.button1;
            Button button1 = ViewBindings.findChildViewById(rootView, id);
            if (button1 == null) {
                break missingId;
            }
            id = R.id.button2;
            Button button2 = ViewBindings.findChildViewById(rootView, id);
            if (button2 == null) {
                break missingId;
            }
            id = R.id.button3;
            Button button3 = ViewBindings.findChildViewById(rootView, id);
            if (button3 == null) {
                break missingId;
            }
            id = R.id.button4;
            Button button4 = ViewBindings.findChildViewById(rootView, id);
            if (button4 == null) {
                break missingId;
            }
            id = R.id.refresh_token_text;
            TextView refreshTokenText = ViewBindings.findChildViewById(rootView, id);
            if (refreshTokenText == null) {
                break missingId;
            }
            id = R.id.toolbar_include;
            View toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView == null) {
                break missingId;
            }
            ToolbarBinding toolbar = ToolbarBinding.bind(toolbarView);
            return new AuthenticationDebugBinding((LinearLayout) rootView, accessTokenExpiryText, accessTokenText, button0, button1, button2, button3, button4, refreshTokenText, toolbar);
        }
        // Turns the id into its full resource name for the message, in the form package:id/button2
        // when that button is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
