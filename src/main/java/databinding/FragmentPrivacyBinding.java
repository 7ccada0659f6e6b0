/*
 * Binds the privacy layout: two buttons, two LinearLayout containers, a TextView and eight pairs
 * of a TextView label with a SwitchMaterial, all below a LinearLayout root. Callers inflate
 * through either overload, which hands the root to bind. bind resolves all twenty-one children one
 * after another and constructs the binding only when every one is present. No state is kept beyond
 * the final view references set once in the constructor.
 */
package databinding;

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
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * View binding of layout fragment_privacy.
 */
public final class FragmentPrivacyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * acceptAllButton and privacySettingsButton are the first two ids searched, so a layout
     * missing either one fails before any container or switch is looked up.
     */
    @NonNull
    public final Button acceptAllButton;

    /**
     * Each label field pairs with the SwitchMaterial declared after it, and bind always looks the
     * label up before its switch.
     */
    @NonNull
    public final TextView crashlyticsLabel;

    /**
     * The switches are held as SwitchMaterial, so callers get that type without casting. None of
     * the fields is reassigned after construction.
     */
    @NonNull
    public final SwitchMaterial crashlyticsSwitch;

    @NonNull
    public final TextView cxenseLabel;

    @NonNull
    public final SwitchMaterial cxenseSwitch;

    @NonNull
    public final TextView firebaseLabel;

    @NonNull
    public final SwitchMaterial firebaseSwitch;

    /**
     * introContainer and settingsContainer are LinearLayout fields found by id below the root.
     * They are distinct from the root even though they share its type.
     */
    @NonNull
    public final LinearLayout introContainer;

    @NonNull
    public final TextView ivwLabel;

    @NonNull
    public final SwitchMaterial ivwSwitch;

    @NonNull
    public final TextView mappLabel;

    @NonNull
    public final SwitchMaterial mappSwitch;

    @NonNull
    public final TextView mpsAnalyticsLabel;

    @NonNull
    public final SwitchMaterial mpsAnalyticsSwitch;

    @NonNull
    public final TextView oewaLabel;

    @NonNull
    public final SwitchMaterial oewaSwitch;

    @NonNull
    public final TextView pianoAnalyticsLabel;

    @NonNull
    public final SwitchMaterial pianoAnalyticsSwitch;

    @NonNull
    public final Button privacySettingsButton;

    /**
     * privacyText is found wherever it sits below the root, because findChildViewById searches the
     * whole subtree and not just direct children of either container.
     */
    @NonNull
    public final TextView privacyText;

    @NonNull
    public final LinearLayout settingsContainer;

    /**
     * Parameters run alphabetically by field name, not in the order bind searches. Since most
     * share the types TextView or SwitchMaterial, swapping two arguments still compiles and
     * silently binds the wrong view.
     */
    private FragmentPrivacyBinding(@NonNull LinearLayout rootView, @NonNull Button acceptAllButton, @NonNull TextView crashlyticsLabel, @NonNull SwitchMaterial crashlyticsSwitch, @NonNull TextView cxenseLabel, @NonNull SwitchMaterial cxenseSwitch, @NonNull TextView firebaseLabel, @NonNull SwitchMaterial firebaseSwitch, @NonNull LinearLayout introContainer, @NonNull TextView ivwLabel, @NonNull SwitchMaterial ivwSwitch, @NonNull TextView mappLabel, @NonNull SwitchMaterial mappSwitch, @NonNull TextView mpsAnalyticsLabel, @NonNull SwitchMaterial mpsAnalyticsSwitch, @NonNull TextView oewaLabel, @NonNull SwitchMaterial oewaSwitch, @NonNull TextView pianoAnalyticsLabel, @NonNull SwitchMaterial pianoAnalyticsSwitch, @NonNull Button privacySettingsButton, @NonNull TextView privacyText, @NonNull LinearLayout settingsContainer) {
        this.rootView = rootView;
        this.acceptAllButton = acceptAllButton;
        this.crashlyticsLabel = crashlyticsLabel;
        this.crashlyticsSwitch = crashlyticsSwitch;
        this.cxenseLabel = cxenseLabel;
        this.cxenseSwitch = cxenseSwitch;
        this.firebaseLabel = firebaseLabel;
        this.firebaseSwitch = firebaseSwitch;
        this.introContainer = introContainer;
        this.ivwLabel = ivwLabel;
        this.ivwSwitch = ivwSwitch;
        this.mappLabel = mappLabel;
        this.mappSwitch = mappSwitch;
        this.mpsAnalyticsLabel = mpsAnalyticsLabel;
        this.mpsAnalyticsSwitch = mpsAnalyticsSwitch;
        this.oewaLabel = oewaLabel;
        this.oewaSwitch = oewaSwitch;
        this.pianoAnalyticsLabel = pianoAnalyticsLabel;
        this.pianoAnalyticsSwitch = pianoAnalyticsSwitch;
        this.privacySettingsButton = privacySettingsButton;
        this.privacyText = privacyText;
        this.settingsContainer = settingsContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflating without a parent leaves the root's XML layout_* attributes unapplied until the
     * container that later receives it supplies layout params.
     */
    @NonNull
    public static FragmentPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPrivacyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is never left to the inflater; addView below does it, so attachToParent true
        // with a null parent throws before bind runs.
        View root = inflater.inflate(R.layout.fragment_privacy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Takes an already inflated root, so it can also bind a view tree created elsewhere, provided
     * that tree contains every required id.
     */
    @NonNull
    public static FragmentPrivacyBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Search order is the two buttons, the two containers, privacyText, then each label
            // followed by its switch. The first null breaks out with id still holding that view's
            // id.
            id = R.id.accept_all_button;
            Button acceptAllButton = ViewBindings.findChildViewById(rootView, id);
            if (acceptAllButton == null) {
                break missingId;
            }
            id = R.id.privacy_settings_button;
            Button privacySettingsButton = ViewBindings.findChildViewById(rootView, id);
            if (privacySettingsButton == null) {
                break missingId;
            }
            id = R.id.intro_container;
            LinearLayout introContainer = ViewBindings.findChildViewById(rootView, id);
            if (introContainer == null) {
                break missingId;
            }
            id = R.id.settings_container;
            LinearLayout settingsContainer = ViewBindings.findChildViewById(rootView, id);
            if (settingsContainer == null) {
                break missingId;
            }
            id = R.id.privacy_text;
            TextView privacyText = ViewBindings.findChildViewById(rootView, id);
            if (privacyText == null) {
                break missingId;
            }
            // Worked case: if crashlytics_label is present but crashlytics_switch is absent, id
            // equals R.id.crashlytics_switch at the break. The remaining fourteen lookups are
            // skipped and the exception names crashlytics_switch.
            id = R.id.crashlytics_label;
            TextView crashlyticsLabel = ViewBindings.findChildViewById(rootView, id);
            if (crashlyticsLabel == null) {
                break missingId;
            }
            id = R.id.crashlytics_switch;
            SwitchMaterial crashlyticsSwitch = ViewBindings.findChildViewById(rootView, id);
            if (crashlyticsSwitch == null) {
                break missingId;
            }
            id = R.id.cxense_label;
            TextView cxenseLabel = ViewBindings.findChildViewById(rootView, id);
            if (cxenseLabel == null) {
                break missingId;
            }
            id = R.id.cxense_switch;
            SwitchMaterial cxenseSwitch = ViewBindings.findChildViewById(rootView, id);
            if (cxenseSwitch == null) {
                break missingId;
            }
            id = R.id.firebase_label;
            TextView firebaseLabel = ViewBindings.findChildViewById(rootView, id);
            if (firebaseLabel == null) {
                break missingId;
            }
            id = R.id.firebase_switch;
            SwitchMaterial firebaseSwitch = ViewBindings.findChildViewById(rootView, id);
            if (firebaseSwitch == null) {
                break missingId;
            }
            id = R.id.ivw_label;
            TextView ivwLabel = ViewBindings.findChildViewById(rootView, id);
            if (ivwLabel == null) {
                break missingId;
            }
            id = R.id.ivw_switch;
            SwitchMaterial ivwSwitch = ViewBindings.findChildViewById(rootView, id);
            if (ivwSwitch == null) {
                break missingId;
            }
            id = R.id.mapp_label;
            TextView mappLabel = ViewBindings.findChildViewById(rootView, id);
            if (mappLabel == null) {
                break missingId;
            }
            id = R.id.mapp_switch;
            SwitchMaterial mappSwitch = ViewBindings.findChildViewById(rootView, id);
            if (mappSwitch == null) {
                break missingId;
            }
            id = R.id.mps_analytics_label;
            TextView mpsAnalyticsLabel = ViewBindings.findChildViewById(rootView, id);
            if (mpsAnalyticsLabel == null) {
                break missingId;
            }
            id = R.id.mps_analytics_switch;
            SwitchMaterial mpsAnalyticsSwitch = ViewBindings.findChildViewById(rootView, id);
            if (mpsAnalyticsSwitch == null) {
                break missingId;
            }
            id = R.id.oewa_label;
            TextView oewaLabel = ViewBindings.findChildViewById(rootView, id);
            if (oewaLabel == null) {
                break missingId;
            }
            id = R.id.oewa_switch;
            SwitchMaterial oewaSwitch = ViewBindings.findChildViewById(rootView, id);
            if (oewaSwitch == null) {
                break missingId;
            }
            id = R.id.piano_analytics_label;
            TextView pianoAnalyticsLabel = ViewBindings.findChildViewById(rootView, id);
            if (pianoAnalyticsLabel == null) {
                break missingId;
            }
            // This is the last lookup; reaching the return below means all twenty-one children
            // were found.
            id = R.id.piano_analytics_switch;
            SwitchMaterial pianoAnalyticsSwitch = ViewBindings.findChildViewById(rootView, id);
            if (pianoAnalyticsSwitch == null) {
                break missingId;
            }
            // Arguments are listed in constructor order, which differs from the lookup order
            // above. The root cast throws ClassCastException if the layout's root is not a
            // LinearLayout.
            return new FragmentPrivacyBinding((LinearLayout) rootView, acceptAllButton, crashlyticsLabel, crashlyticsSwitch, cxenseLabel, cxenseSwitch, firebaseLabel, firebaseSwitch, introContainer, ivwLabel, ivwSwitch, mappLabel, mappSwitch, mpsAnalyticsLabel, mpsAnalyticsSwitch, oewaLabel, oewaSwitch, pianoAnalyticsLabel, pianoAnalyticsSwitch, privacySettingsButton, privacyText, settingsContainer);
        }
        // Only the first missing id is reported; other absent views further down the list stay
        // unreported until that one is present.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException with a message, not a null return, is the single failure signal
        // of bind.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
