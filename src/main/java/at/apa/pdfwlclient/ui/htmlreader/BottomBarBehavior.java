/*
 * Makes a bottom bar in a CoordinatorLayout move opposite to an app bar. Whenever an AppBarLayout
 * sibling changes, the bar's vertical translation is set to the negated top of that app bar.
 */
package at.apa.pdfwlclient.ui.htmlreader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class BottomBarBehavior extends CoordinatorLayout.Behavior<LinearLayout> {

    /**
     * Starts at -1 as a marker and becomes 0 on the first change, so afterwards it adds nothing to
     * the translation.
     */
    private int baseTranslationOffset = -1;

    public BottomBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, LinearLayout child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, LinearLayout child, View dependency) {
        if (baseTranslationOffset == -1) {
            baseTranslationOffset = 0;
        }
        // Move the bottom bar along with the app bar
        child.setTranslationY(-dependency.getTop() + baseTranslationOffset);
        // Returning true tells CoordinatorLayout that the child's position changed.
        return true;
    }
}
