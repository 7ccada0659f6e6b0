/*
 * Keeps the user guidance dialog's views as public final fields filled by the public constructor;
 * there is no inflate or bind, so nothing here checks that the views exist or come from one
 * layout.
 */
package dialogbinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import at.apa.pdfwlclient.views.DotsIndicatorView;

/**
 * Binding of layout dialog_userguidance_slide (UserGuidanceDialogFragment looks the views up itself
 * and builds this); content is the dots indicator under the pager.
 */
public final class UserGuidanceDialogBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final Button actionButton;
    @NonNull
    public final TextView dialogHeader;
    @NonNull
    public final ViewPager2 viewPager;
    @NonNull
    public final DotsIndicatorView content;

    public UserGuidanceDialogBinding(@NonNull ConstraintLayout root, @NonNull Button actionButton, @NonNull TextView dialogHeader,
            @NonNull ViewPager2 viewPager, @NonNull DotsIndicatorView content) {
        this.root = root;
        this.actionButton = actionButton;
        this.dialogHeader = dialogHeader;
        this.viewPager = viewPager;
        this.content = content;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Declared to return View, not ConstraintLayout, so callers needing the layout type read
        // the root field instead.
        return root;
    }
}
