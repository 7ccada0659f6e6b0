/*
 * Holds typed references to the views of the cookie and tracking settings screen, found once by
 * bind() in an already inflated layout whose root is a LinearLayout. bind() looks each required
 * child up by id in a fixed order, and the first one it cannot find ends the search with a
 * NullPointerException that names that id's resource name. When all are found, the private
 * constructor stores them in final public fields, and getRoot() hands back the root for the caller
 * to attach or show. The fields never change after construction, so one binding stays tied to one
 * view tree.
 */
package app.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * View binding of layout fragment_cookie_settings; the cookie and tracking settings
 */
public final class PrivacyBinding implements ViewBinding {
    /**
     * The same view that was passed to bind(), kept private and handed out only through getRoot().
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * This class sets no listener on either consent button; it only holds them.
     */
    @NonNull
    public final Button btnConsentAcceptAll;

    @NonNull
    public final Button btnConsentPrivacySettings;

    /**
     * Holds the consent buttons and is a separate container from linearLayoutPrivacy; nothing here
     * changes the visibility of either.
     */
    @NonNull
    public final LinearLayout consentLayout;

    /**
     * Each SwitchMaterial field is one tracking option. Only the crashlytics, firebase,
     * mpsAnalytics and oewa prefixes also have a TextView field of the same name, so code that
     * walks the options cannot assume every switch has a label field.
     */
    @NonNull
    public final SwitchMaterial crashlyticsSwitch;

    @NonNull
    public final TextView crashlyticsTextView;

    @NonNull
    public final SwitchMaterial cxenseSwitch;

    @NonNull
    public final SwitchMaterial econdaSwitch;

    @NonNull
    public final SwitchMaterial firebaseSwitch;

    @NonNull
    public final TextView firebaseTextView;

    @NonNull
    public final SwitchMaterial ivwSwitch;

    @NonNull
    public final LinearLayout linearLayoutPrivacy;

    @NonNull
    public final SwitchMaterial mappSwitch;

    @NonNull
    public final SwitchMaterial mpsAnalyticsSwitch;

    @NonNull
    public final TextView mpsAnalyticsTextView;

    @NonNull
    public final SwitchMaterial oewaSwitch;

    @NonNull
    public final TextView oewaTextView;

    @NonNull
    public final SwitchMaterial pianoAnalyticsSwitch;

    @NonNull
    public final TextView tvInfoText;

    /**
     * Only bind() calls this, and only after every lookup has succeeded, so no argument is null
     * here; the order of the arguments must match the call at the end of bind().
     */
    private PrivacyBinding(@NonNull LinearLayout rootView, @NonNull Button btnConsentAcceptAll, @NonNull Button btnConsentPrivacySettings, @NonNull LinearLayout consentLayout, @NonNull SwitchMaterial crashlyticsSwitch, @NonNull TextView crashlyticsTextView, @NonNull SwitchMaterial cxenseSwitch, @NonNull SwitchMaterial econdaSwitch, @NonNull SwitchMaterial firebaseSwitch, @NonNull TextView firebaseTextView, @NonNull SwitchMaterial ivwSwitch, @NonNull LinearLayout linearLayoutPrivacy, @NonNull SwitchMaterial mappSwitch, @NonNull SwitchMaterial mpsAnalyticsSwitch, @NonNull TextView mpsAnalyticsTextView, @NonNull SwitchMaterial oewaSwitch, @NonNull TextView oewaTextView, @NonNull SwitchMaterial pianoAnalyticsSwitch, @NonNull TextView tvInfoText) {
        this.rootView = rootView;
        this.btnConsentAcceptAll = btnConsentAcceptAll;
        this.btnConsentPrivacySettings = btnConsentPrivacySettings;
        this.consentLayout = consentLayout;
        this.crashlyticsSwitch = crashlyticsSwitch;
        this.crashlyticsTextView = crashlyticsTextView;
        this.cxenseSwitch = cxenseSwitch;
        this.econdaSwitch = econdaSwitch;
        this.firebaseSwitch = firebaseSwitch;
        this.firebaseTextView = firebaseTextView;
        this.ivwSwitch = ivwSwitch;
        this.linearLayoutPrivacy = linearLayoutPrivacy;
        this.mappSwitch = mappSwitch;
        this.mpsAnalyticsSwitch = mpsAnalyticsSwitch;
        this.mpsAnalyticsTextView = mpsAnalyticsTextView;
        this.oewaSwitch = oewaSwitch;
        this.oewaTextView = oewaTextView;
        this.pianoAnalyticsSwitch = pianoAnalyticsSwitch;
        this.tvInfoText = tvInfoText;
    }

    /**
     * Returns the root already typed as LinearLayout, so callers need no cast of their own.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Expects a view that was already inflated from this layout; it neither inflates nor attaches
     * anything. Example: if the tree has every id except the piano analytics switch, all earlier
     * lookups succeed, the last one fails, and the exception names that switch's id.
     */
    @NonNull
    public static PrivacyBinding bind(@NonNull View rootView) {
        // Declared outside the labelled block so that after a break it still holds the id whose
        // lookup failed.
        int id;
        // A break out of this block skips the return and falls through to the error path. Each
        // lookup is checked at once, so no later id is looked up after a miss.
        missingId: {
            id = R.id.btn_consent_accept_all;
            // The generic return type is inferred from the variable, so a view with this id but of
            // another class fails at this assignment with a ClassCastException rather than
            // returning null.
            Button btnConsentAcceptAll = ViewBindings.findChildViewById(rootView, id);
            if (btnConsentAcceptAll == null) {
                break missingId;
            }
            id = R.id.btn_consent_privacy_settings;
            Button btnConsentPrivacySettings = ViewBindings.findChildViewById(rootView, id);
            if (btnConsentPrivacySettings == null) {
                break missingId;
            }
            id = R.id.consent_layout;
            LinearLayout consentLayout = ViewBindings.findChildViewById(rootView, id);
            if (consentLayout == null) {
                break missingId;
            }
            id = R.id.linear_layout_privacy;
            LinearLayout linearLayoutPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (linearLayoutPrivacy == null) {
                break missingId;
            }
            id = R.id.tv_info_text;
            TextView tvInfoText = ViewBindings.findChildViewById(rootView, id);
            if (tvInfoText == null) {
                break missingId;
            }
            id = R.id.crashlytics_text_view;
            TextView crashlyticsTextView = ViewBindings.findChildViewById(rootView, id);
            if (crashlyticsTextView == null) {
                break missingId;
            }
            id = R.id.firebase_text_view;
            TextView firebaseTextView = ViewBindings.findChildViewById(rootView, id);
            if (firebaseTextView == null) {
                break missingId;
            }
            id = R.id.mps_analytics_text_view;
            TextView mpsAnalyticsTextView = ViewBindings.findChildViewById(rootView, id);
            if (mpsAnalyticsTextView == null) {
                break missingId;
            }
            id = R.id.oewa_text_view;
            TextView oewaTextView = ViewBindings.findChildViewById(rootView, id);
            if (oewaTextView == null) {
                break missingId;
            }
            id = R.id.crashlytics_switch;
            SwitchMaterial crashlyticsSwitch = ViewBindings.findChildViewById(rootView, id);
            if (crashlyticsSwitch == null) {
                break missingId;
            }
            id = R.id.cxense_switch;
            SwitchMaterial cxenseSwitch = ViewBindings.findChildViewById(rootView, id);
            if (cxenseSwitch == null) {
                break missingId;
            }
            id = R.id.econda_switch;
            SwitchMaterial econdaSwitch = ViewBindings.findChildViewById(rootView, id);
            if (econdaSwitch == null) {
                break missingId;
            }
            id = R.id.firebase_switch;
            SwitchMaterial firebaseSwitch = ViewBindings.findChildViewById(rootView, id);
            if (firebaseSwitch == null) {
                break missingId;
            }
            id = R.id.ivw_switch;
            SwitchMaterial ivwSwitch = ViewBindings.findChildViewById(rootView, id);
            if (ivwSwitch == null) {
                break missingId;
            }
            id = R.id.mapp_switch;
            SwitchMaterial mappSwitch = ViewBindings.findChildViewById(rootView, id);
            if (mappSwitch == null) {
                break missingId;
            }
            id = R.id.mps_analytics_switch;
            SwitchMaterial mpsAnalyticsSwitch = ViewBindings.findChildViewById(rootView, id);
            if (mpsAnalyticsSwitch == null) {
                break missingId;
            }
            id = R.id.oewa_switch;
            SwitchMaterial oewaSwitch = ViewBindings.findChildViewById(rootView, id);
            if (oewaSwitch == null) {
                break missingId;
            }
            id = R.id.piano_analytics_switch;
            SwitchMaterial pianoAnalyticsSwitch = ViewBindings.findChildViewById(rootView, id);
            if (pianoAnalyticsSwitch == null) {
                break missingId;
            }
            // The cast holds only if the layout's root really is a LinearLayout; any other root
            // throws a ClassCastException here, even after all the lookups have passed.
            return new PrivacyBinding((LinearLayout) rootView, btnConsentAcceptAll, btnConsentPrivacySettings, consentLayout, crashlyticsSwitch, crashlyticsTextView, cxenseSwitch, econdaSwitch, firebaseSwitch, firebaseTextView, ivwSwitch, linearLayoutPrivacy, mappSwitch, mpsAnalyticsSwitch, mpsAnalyticsTextView, oewaSwitch, oewaTextView, pianoAnalyticsSwitch, tvInfoText);
        }
        // Reached only through a break, so id is the last one tried; getResourceName turns it into
        // a readable package:type/name string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Failing here means a layout that is out of step with the binding is reported at bind(),
        // not later at some field access.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
