/*
 * Binds the dialog_about layout: the toolbar and seven text views are looked up by ID under the
 * root, in the order the constructor takes them. The binding is built only once all eight are
 * found. inflate creates the tree detached, adds it to the parent on request, then calls bind. A
 * missing view ends in a NullPointerException whose message carries its resource name.
 */
package at.apa.pdfwlclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;

/**
 * View binding of layout dialog_about; the about dialog
 */
public final class DialogAboutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar dialogAboutToolbar;

    @NonNull
    public final TextView textViewClientVersion;

    @NonNull
    public final TextView textViewDeviceId;

    @NonNull
    public final TextView textViewDownloadDir;

    @NonNull
    public final TextView textViewGit;

    @NonNull
    public final TextView textViewRegion;

    @NonNull
    public final TextView textViewType;

    @NonNull
    public final TextView textViewVersion;

    /**
     * Private, so every instance comes from bind with all eight views non-null.
     */
    private DialogAboutBinding(@NonNull LinearLayout rootView, @NonNull Toolbar dialogAboutToolbar, @NonNull TextView textViewClientVersion, @NonNull TextView textViewDeviceId, @NonNull TextView textViewDownloadDir, @NonNull TextView textViewGit, @NonNull TextView textViewRegion, @NonNull TextView textViewType, @NonNull TextView textViewVersion) {
        this.rootView = rootView;
        this.dialogAboutToolbar = dialogAboutToolbar;
        this.textViewClientVersion = textViewClientVersion;
        this.textViewDeviceId = textViewDeviceId;
        this.textViewDownloadDir = textViewDownloadDir;
        this.textViewGit = textViewGit;
        this.textViewRegion = textViewRegion;
        this.textViewType = textViewType;
        this.textViewVersion = textViewVersion;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAboutBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate with a null parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only informs inflation here; attaching happens in the next step, which needs
        // a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAboutBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each lookup, so when a break leaves the block it holds the
        // failing ID. For example, a layout without textView_git fails after the toolbar and three
        // text views were found, and the message names textView_git.
        missingId: {
            id = R.id.dialog_about_toolbar;
            Toolbar dialogAboutToolbar = ViewBindings.findChildViewById(rootView, id);
            if (dialogAboutToolbar == null) {
                break missingId;
            }
            id = R.id.textView_client_version;
            TextView textViewClientVersion = ViewBindings.findChildViewById(rootView, id);
            if (textViewClientVersion == null) {
                break missingId;
            }
            id = R.id.textView_device_id;
            TextView textViewDeviceId = ViewBindings.findChildViewById(rootView, id);
            if (textViewDeviceId == null) {
                break missingId;
            }
            id = R.id.textView_download_dir;
            TextView textViewDownloadDir = ViewBindings.findChildViewById(rootView, id);
            if (textViewDownloadDir == null) {
                break missingId;
            }
            id = R.id.textView_git;
            TextView textViewGit = ViewBindings.findChildViewById(rootView, id);
            if (textViewGit == null) {
                break missingId;
            }
            id = R.id.textView_region;
            TextView textViewRegion = ViewBindings.findChildViewById(rootView, id);
            if (textViewRegion == null) {
                break missingId;
            }
            id = R.id.textView_type;
            TextView textViewType = ViewBindings.findChildViewById(rootView, id);
            if (textViewType == null) {
                break missingId;
            }
            id = R.id.textView_version;
            TextView textViewVersion = ViewBindings.findChildViewById(rootView, id);
            if (textViewVersion == null) {
                break missingId;
            }
            // The root is cast to LinearLayout; another root type throws ClassCastException
            // instead of the missing-ID error.
            return new DialogAboutBinding((LinearLayout) rootView, dialogAboutToolbar, textViewClientVersion, textViewDeviceId, textViewDownloadDir, textViewGit, textViewRegion, textViewType, textViewVersion);
        }
        // getResourceName turns the int ID into its package:type/name form. An ID not in the
        // resources would make it throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
