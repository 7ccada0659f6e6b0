/*
 * Holds one guidance page's views, all handed in through the public constructor; there is no bind,
 * so nothing here checks that they exist or share a root.
 */
package itembinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of layout viewpager_item_userguidance (UserGuidancePagerAdapter looks the views up
 * itself and builds this); variant says which layout it was built for.
 */
public final class UserGuidanceItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView dialogText;
    @NonNull
    public final TextView dialogHeader;
    /**
     * Stored as given and never read here; no range is enforced.
     */
    public final int variant;

    public UserGuidanceItemBinding(@NonNull ConstraintLayout root, @NonNull ImageView icon, @NonNull TextView dialogText,
            @NonNull TextView dialogHeader, int variant) {
        this.root = root;
        this.icon = icon;
        this.dialogText = dialogText;
        this.dialogHeader = dialogHeader;
        this.variant = variant;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns View rather than ConstraintLayout, so callers needing the type use the root
        // field.
        return root;
    }
}
