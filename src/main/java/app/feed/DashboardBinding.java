/*
 * Binding that stores the views of one of two dashboard layouts in shared fields. The first
 * constructor sets variant 0 for a layout with a list, chips, a SearchView and a Toolbar. The
 * second sets variant 1 for a layout with ImageButtons, a PlayerView and a seek bar. Fields use a
 * type both layouts share, and getRoot returns root for every variant.
 */
package app.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;

import androidx.viewbinding.ViewBinding;

public final class DashboardBinding implements ViewBinding {
    public final ConstraintLayout root;

    /**
     * In variant 0, leftFrame and rightFrame are LinearLayouts; in variant 1 they are an
     * ImageButton and an ImageView, hence the View type.
     */
    public final View leftFrame;
    public final ImageView image;
    public final View rightFrame;
    public final View actionOne;
    public final View actionTwo;
    public final View actionThree;
    public final TextView titleOne;
    public final TextView titleTwo;
    public final View actionFour;
    public final View actionFive;
    public final View actionSix;
    /**
     * container is a RecyclerView in variant 0 and a ConstraintLayout in variant 1. overlay is a
     * HorizontalScrollView or a PlayerView, both FrameLayout subclasses.
     */
    public final ViewGroup container;
    public final FrameLayout overlay;
    public final View extraOne;
    public final View extraTwo;
    /**
     * bar holds the Toolbar in variant 0 and the AppCompatSeekBar in variant 1.
     */
    public final View bar;

    public final int variant;

    public DashboardBinding(ConstraintLayout constraintLayout, LinearLayout awInstantGif, TextView awMediaCenterWrapper,
                                   TextView awAllGif, TextView awButtonsInNav, LinearLayout awInstantFilter, TextView awInsidePopUpAll, TextView awPopUpAll,
                                   RecyclerView awClickableFavorite, TextView awClickableCornerAll, HorizontalScrollView awLayoutDetails, ChipGroup awBorderView,
                                   SearchView awThumbIds, LinearLayout awInsideExactMusic, ImageView awAllMovieQuality, TextView awImageTag, Toolbar awImageHolder) {
        // Assignment here does not follow parameter order. Counting the root as first, actionOne
        // takes awInsideExactMusic, the fourteenth parameter, and container takes
        // awClickableFavorite, the ninth. Check this mapping before adding or reordering
        // parameters.
        this.variant = 0;
        this.root = constraintLayout;
        this.leftFrame = awInstantGif;
        this.titleOne = awMediaCenterWrapper;
        this.titleTwo = awAllGif;
        this.actionTwo = awButtonsInNav;
        this.rightFrame = awInstantFilter;
        this.actionThree = awInsidePopUpAll;
        this.actionFour = awPopUpAll;
        this.container = awClickableFavorite;
        this.actionFive = awClickableCornerAll;
        this.overlay = awLayoutDetails;
        this.extraOne = awBorderView;
        this.extraTwo = awThumbIds;
        this.actionOne = awInsideExactMusic;
        this.image = awAllMovieQuality;
        this.actionSix = awImageTag;
        this.bar = awImageHolder;
    }

    public DashboardBinding(ConstraintLayout constraintLayout, ImageButton awActionsMarquee, ImageView awThumb, ImageView awScroller,
                                   ImageButton awType, ImageButton awTypeStatusBar, ImageButton awTypeCode, TextView awContainer, TextView awButtonGravity,
                                   ImageButton awSystemLocale, ImageButton awAllOverlayView, ImageView awWidget, ConstraintLayout awThumbActivity, PlayerView awForceUri,
                                   ImageButton awTextTitle, ImageButton awWithLocale, AppCompatSeekBar awClose) {
        // Here assignment follows parameter order: each view parameter after the root goes to the
        // field at the same position, from leftFrame to bar.
        this.variant = 1;
        this.root = constraintLayout;
        this.leftFrame = awActionsMarquee;
        this.image = awThumb;
        this.rightFrame = awScroller;
        this.actionOne = awType;
        this.actionTwo = awTypeStatusBar;
        this.actionThree = awTypeCode;
        this.titleOne = awContainer;
        this.titleTwo = awButtonGravity;
        this.actionFour = awSystemLocale;
        this.actionFive = awAllOverlayView;
        this.actionSix = awWidget;
        this.container = awThumbActivity;
        this.overlay = awForceUri;
        this.extraOne = awTextTitle;
        this.extraTwo = awWithLocale;
        this.bar = awClose;
    }

    @Override
    public final View getRoot() {
        switch (this.variant) {
            case 0:
                return this.root;
            default:
                return this.root;
        }
    }
}
