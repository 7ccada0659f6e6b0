/*
 * Binds the views of the login layout into final fields so the screen reaches them without
 * repeated lookups. inflate builds the view tree from the layout and hands its root to bind. bind
 * looks each required child up by id and builds a binding only when all seven are found; otherwise
 * it throws, naming the first missing id. The private constructor sets every field once, so a
 * binding always holds the views of a single tree.
 */
package app.dispatch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;

/**
 * View binding of layout fragment_login (the native login form of app.issues.LoginFragment: user name and
 * password, the login button, two link texts and the free days text).
 */
public final class FragmentLoginBinding implements ViewBinding {
    /**
     * Private; callers reach the root through getRoot, already typed as ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Every child field is non-null on a returned binding, since bind refuses to build one when
     * any lookup comes back empty.
     */
    @NonNull
    public final TextView firstLinkText;

    @NonNull
    public final TextView freeDaysText;

    @NonNull
    public final Button loginButton;

    @NonNull
    public final LinearLayout loginForm;

    @NonNull
    public final EditText passwordInput;

    @NonNull
    public final TextView secondLinkText;

    @NonNull
    public final EditText usernameInput;

    private FragmentLoginBinding(@NonNull ConstraintLayout rootView, @NonNull TextView firstLinkText, @NonNull TextView freeDaysText, @NonNull Button loginButton, @NonNull LinearLayout loginForm, @NonNull EditText passwordInput, @NonNull TextView secondLinkText, @NonNull EditText usernameInput) {
        this.rootView = rootView;
        this.firstLinkText = firstLinkText;
        this.freeDaysText = freeDaysText;
        this.loginButton = loginButton;
        this.loginForm = loginForm;
        this.passwordInput = passwordInput;
        this.secondLinkText = secondLinkText;
        this.usernameInput = usernameInput;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container.
     */
    @NonNull
    public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached; parent is passed only so the root receives layout params
        // generated for it, and attaching is then done by hand.
        View root = inflater.inflate(R.layout.fragment_login, parent, false);
        // With attachToParent true, parent must be non-null, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLoginBinding bind(@NonNull View rootView) {
        int id;
        // Any failed lookup breaks out of this labeled block with id still holding the failing id,
        // and only full success returns from inside it.
        missingId: {
            // Ids are tried in the order of the field names; for example, with both login_button
            // and login_username_input absent, the message names login_button only.
            id = R.id.login_first_link_text;
            // findChildViewById searches below the root, not the root itself.
            TextView firstLinkText = ViewBindings.findChildViewById(rootView, id);
            if (firstLinkText == null) {
                break missingId;
            }
            id = R.id.login_free_days_text;
            TextView freeDaysText = ViewBindings.findChildViewById(rootView, id);
            if (freeDaysText == null) {
                break missingId;
            }
            id = R.id.login_button;
            Button loginButton = ViewBindings.findChildViewById(rootView, id);
            if (loginButton == null) {
                break missingId;
            }
            id = R.id.login_form;
            LinearLayout loginForm = ViewBindings.findChildViewById(rootView, id);
            if (loginForm == null) {
                break missingId;
            }
            id = R.id.login_password_input;
            EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
            if (passwordInput == null) {
                break missingId;
            }
            id = R.id.login_second_link_text;
            TextView secondLinkText = ViewBindings.findChildViewById(rootView, id);
            if (secondLinkText == null) {
                break missingId;
            }
            id = R.id.login_username_input;
            EditText usernameInput = ViewBindings.findChildViewById(rootView, id);
            if (usernameInput == null) {
                break missingId;
            }
            // The root itself is cast to ConstraintLayout, so bind must be given this layout's
            // root.
            return new FragmentLoginBinding((ConstraintLayout) rootView, firstLinkText, freeDaysText, loginButton, loginForm, passwordInput, secondLinkText, usernameInput);
        }
        // Reached only through a break; getResourceName turns the numeric id into its full
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
