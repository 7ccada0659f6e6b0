/*
 * Binding for a ConstraintLayout row built four ways: bindStandard gives variant 0, bindIndicator
 * 1, bindExtended 2 and bind 3. The first three check that required children exist and throw a
 * NullPointerException naming the first missing one; bind checks nothing. Whichever factory runs,
 * the row keeps only the root view, in both root and rootAlt.
 */
package app.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import at.apa.pdfwlclient.R;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

public final class SimpleRowBinding implements ViewBinding {
    public final ConstraintLayout root;
    public final int variant;
    /**
     * Every factory passes the same view for rootAlt as for root; only the constructor lets a
     * caller give a different one.
     */
    public final ConstraintLayout rootAlt;

    public SimpleRowBinding(ConstraintLayout constraintLayout, ConstraintLayout awImageMusic, int variant) {
        this.variant = variant;
        this.root = constraintLayout;
        this.rootAlt = awImageMusic;
    }

    /**
     * Binds a row by its root alone, as the widgets and screens that build variant 3 by hand do (their offline
     * and error rows).
     */
    public static SimpleRowBinding bind(View view) {
        // A root that is not a ConstraintLayout throws ClassCastException here, the only exception
        // this factory can raise.
        ConstraintLayout layout = (ConstraintLayout) view;
        return new SimpleRowBinding(layout, layout, 3);
    }

    /**
     * Requires awImageMusic, awBtnsInWindow and awBtnsTopInBar. The children are looked up only to
     * verify them, since the binding keeps just the root.
     */
    public static SimpleRowBinding bindStandard(View view) {

        ImageView awImageMusic = (ImageView) ViewBindings.findChildViewById(view, R.id.awImageMusic);
        if (awImageMusic == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.awImageMusic)));
        }
        // The root cast comes after the first child check, so a missing awImageMusic is reported
        // before a wrong root type raises ClassCastException.
        ConstraintLayout layout = (ConstraintLayout) view;


        TextView awBtnsInWindow = (TextView) ViewBindings.findChildViewById(view, R.id.awBtnsInWindow);
        if (awBtnsInWindow == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.awBtnsInWindow)));
        }


        TextView awBtnsTopInBar = (TextView) ViewBindings.findChildViewById(view, R.id.awBtnsTopInBar);
        if (awBtnsTopInBar == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.awBtnsTopInBar)));
        }

        return new SimpleRowBinding(layout, layout, 0);
    }

    /**
     * Same checks as bindStandard without awBtnsTopInBar, so a layout lacking that TextView can
     * still bind as variant 1.
     */
    public static SimpleRowBinding bindIndicator(View view) {

        ImageView awImageMusic = (ImageView) ViewBindings.findChildViewById(view, R.id.awImageMusic);
        if (awImageMusic == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.awImageMusic)));
        }
        ConstraintLayout layout = (ConstraintLayout) view;


        TextView awBtnsInWindow = (TextView) ViewBindings.findChildViewById(view, R.id.awBtnsInWindow);
        if (awBtnsInWindow == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.awBtnsInWindow)));
        }

        return new SimpleRowBinding(layout, layout, 1);
    }

    /**
     * Requires empty_icon, emptyTitle, emptyDescriptionPart1 and emptyDescriptionPart2, checked in
     * that order; RefreshListBinding.bind binds its header row this way.
     */
    public static SimpleRowBinding bindExtended(View view) {

        ImageView awInstantImageOne = (ImageView) ViewBindings.findChildViewById(view, R.id.empty_icon);
        if (awInstantImageOne == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.empty_icon)));
        }
        ConstraintLayout layout = (ConstraintLayout) view;


        TextView awBtnsOn = (TextView) ViewBindings.findChildViewById(view, R.id.emptyTitle);
        if (awBtnsOn == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.emptyTitle)));
        }


        TextView awMediaCenterVisibility = (TextView) ViewBindings.findChildViewById(view, R.id.emptyDescriptionPart1);
        if (awMediaCenterVisibility == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.emptyDescriptionPart1)));
        }


        TextView awBtnsInNav = (TextView) ViewBindings.findChildViewById(view, R.id.emptyDescriptionPart2);
        if (awBtnsInNav == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.emptyDescriptionPart2)));
        }

        return new SimpleRowBinding(layout, layout, 2);
    }

    @Override
    public final View getRoot() {
        // Every branch returns root, so the variant only records which checks ran at bind time and
        // does not change the result.
        switch (this.variant) {
            case 0:
                return this.root;
            case 1:
                return this.root;
            case 2:
                return this.root;
            default:
                return this.root;
        }
    }
}
