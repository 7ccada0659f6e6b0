/*
 * Wraps an app bar that already exists, together with its toolbar child; having no inflate, it
 * only binds a view tree built elsewhere. bind finds the child with id toolbar below the given
 * view and throws a NullPointerException naming that id when it is absent.
 */
package app.dispatch;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import at.apa.pdfwlclient.R;
import com.google.android.material.appbar.AppBarLayout;

/**
 * View binding of the included app bar (layout view_toolbar) whose toolbar the TTS playlist screen reads as
 * toolbarView.
 */
public final class PlaylistToolbarBinding implements ViewBinding {
    @NonNull
    private final AppBarLayout rootView;

    @NonNull
    public final Toolbar toolbarView;

    private PlaylistToolbarBinding(@NonNull AppBarLayout rootView, @NonNull Toolbar toolbarView) {
        this.rootView = rootView;
        this.toolbarView = toolbarView;
    }

    @Override
    @NonNull
    public AppBarLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlaylistToolbarBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.toolbar;
            Toolbar toolbarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarView == null) {
                break missingId;
            }
            // The given view itself is cast to AppBarLayout, so a root of any other type throws
            // ClassCastException.
            return new PlaylistToolbarBinding((AppBarLayout) rootView, toolbarView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
