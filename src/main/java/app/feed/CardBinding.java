/*
 * View binding for an issue cell whose root is a ConstraintLayout. inflate creates the layout and
 * hands it to bind. bind looks up each required child by id and stops with a NullPointerException
 * naming the first one missing. The constructor then stores the found views in public fields, and
 * callers reach the cell itself through getRoot.
 */
package app.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import at.apa.pdfwlclient.R;
import at.apa.pdfwlclient.views.CircularProgressBar;

import androidx.viewbinding.ViewBindings;

import androidx.viewbinding.ViewBinding;

public final class CardBinding implements ViewBinding {
    /**
     * The cell's own root view, the same object bind received; getRoot returns it.
     */
    public final ConstraintLayout root;

    /**
     * Each field below holds the child found under the id named by the matching constructor
     * parameter: card is R.id.awLimitedMenuCard, title is R.id.awContext, inner is
     * R.id.awMediaControllerRatingLayout and label3 is R.id.awPeakMentorPayment.
     */
    public final CardView card;
    public final LinearLayout row;
    public final FrameLayout leftFrame;
    public final FrameLayout rightFrame;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final ImageView icon4;
    public final ImageView icon5;
    public final ImageView icon6;
    public final TextView title;
    public final ConstraintLayout inner;
    public final ImageView badge;
    public final FrameLayout overlay;
    public final ProgressBar progressBar;
    /**
     * The view under R.id.awCount must be a CircularProgressBar or a subclass, or bind's cast
     * fails with ClassCastException.
     */
    public final CircularProgressBar circularProgress;
    public final TextView label1;
    public final TextView label2;
    public final TextView label3;

    /**
     * Parameters are stored one to one, and bind passes them in this same order, so adding a view
     * means changing the field list, this signature and bind's final call together.
     */
    public CardBinding(ConstraintLayout constraintLayout, CardView awLimitedMenuCard, LinearLayout awBtnsHeaderGif, FrameLayout awLoadingProgressBar,
                        FrameLayout awTransformMissingThumb, ImageView awToolbarToMain, ImageView awBtnsIconMusic, ImageView awConfigWearScreen,
                        ImageView awActionFavorite, ImageView awLeftVisibility1, ImageView awMediaButtonAlt, TextView awContext, ConstraintLayout awMediaControllerRatingLayout,
                        ImageView awVolumeTwo, FrameLayout awPerformButtonsAction, ProgressBar awEnable, CircularProgressBar awCount, TextView awArtist,
                        TextView awMonthlyIncomeMulti, TextView awPeakMentorPayment) {
        this.root = constraintLayout;
        this.card = awLimitedMenuCard;
        this.row = awBtnsHeaderGif;
        this.leftFrame = awLoadingProgressBar;
        this.rightFrame = awTransformMissingThumb;
        this.icon1 = awToolbarToMain;
        this.icon2 = awBtnsIconMusic;
        this.icon3 = awConfigWearScreen;
        this.icon4 = awActionFavorite;
        this.icon5 = awLeftVisibility1;
        this.icon6 = awMediaButtonAlt;
        this.title = awContext;
        this.inner = awMediaControllerRatingLayout;
        this.badge = awVolumeTwo;
        this.overlay = awPerformButtonsAction;
        this.progressBar = awEnable;
        this.circularProgress = awCount;
        this.label1 = awArtist;
        this.label2 = awMonthlyIncomeMulti;
        this.label3 = awPeakMentorPayment;
    }

    /**
     * Inflates an issue cell (layout item_issue_row, whose root is the cell) and binds it; the latest issues list
     * widget measures one this way.
     */
    public static CardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still lets a non-null parent supply the root's layout
        // params. The view is then added by hand only when asked, and parent must be non-null in
        // that case.
        View root = inflater.inflate(R.layout.item_issue_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding always runs on the returned cell root, not on the parent, even when the cell was
        // just attached.
        return bind(root);
    }

    public static CardBinding bind(View view) {

        // Each lookup is followed by a null check that throws NullPointerException with the
        // resource name in the form package:id/awLimitedMenuCard. The checks run in this order, so
        // only the first missing view is reported and later ones are never checked. A view of the
        // wrong type under an id raises ClassCastException at the cast instead.
        CardView awLimitedMenuCard = (CardView) ViewBindings.findChildViewById(view, R.id.awLimitedMenuCard);
        if (awLimitedMenuCard == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.awLimitedMenuCard)));
        }


        LinearLayout awBtnsHeaderGif = (LinearLayout) ViewBindings.findChildViewById(view, R.id.awBtnsHeaderGif);
        if (awBtnsHeaderGif == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.awBtnsHeaderGif)));
        }


        FrameLayout awLoadingProgressBar = (FrameLayout) ViewBindings.findChildViewById(view, R.id.awLoadingProgressBar);
        if (awLoadingProgressBar == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.awLoadingProgressBar)));
        }


        FrameLayout awTransformMissingThumb = (FrameLayout) ViewBindings.findChildViewById(view, R.id.awTransformMissingThumb);
        if (awTransformMissingThumb == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.awTransformMissingThumb)));
        }


        // R.id.awPanelBtnsBarier must be present too, or bind throws; the constructor takes no
        // barrier argument.
        Barrier awPanelBtnsBarier = (Barrier) ViewBindings.findChildViewById(view, R.id.awPanelBtnsBarier);
        if (awPanelBtnsBarier == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.awPanelBtnsBarier)));
        }


        // The six ImageViews from here through awMediaButtonAlt land in icon1 to icon6 in that
        // order.
        ImageView awToolbarToMain = (ImageView) ViewBindings.findChildViewById(view, R.id.awToolbarToMain);
        if (awToolbarToMain == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.awToolbarToMain)));
        }


        ImageView awBtnsIconMusic = (ImageView) ViewBindings.findChildViewById(view, R.id.awBtnsIconMusic);
        if (awBtnsIconMusic == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.awBtnsIconMusic)));
        }


        ImageView awConfigWearScreen = (ImageView) ViewBindings.findChildViewById(view, R.id.awConfigWearScreen);
        if (awConfigWearScreen == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.awConfigWearScreen)));
        }


        ImageView awActionFavorite = (ImageView) ViewBindings.findChildViewById(view, R.id.awActionFavorite);
        if (awActionFavorite == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.awActionFavorite)));
        }


        ImageView awLeftVisibility1 = (ImageView) ViewBindings.findChildViewById(view, R.id.awLeftVisibility1);
        if (awLeftVisibility1 == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.awLeftVisibility1)));
        }


        ImageView awMediaButtonAlt = (ImageView) ViewBindings.findChildViewById(view, R.id.awMediaButtonAlt);
        if (awMediaButtonAlt == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.awMediaButtonAlt)));
        }


        TextView awContext = (TextView) ViewBindings.findChildViewById(view, R.id.awContext);
        if (awContext == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.awContext)));
        }
        // The root cast comes after the awContext check, so a missing earlier child is reported
        // before a wrong root type would raise ClassCastException.
        ConstraintLayout layout = (ConstraintLayout) view;


        ConstraintLayout awMediaControllerRatingLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.awMediaControllerRatingLayout);
        if (awMediaControllerRatingLayout == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.awMediaControllerRatingLayout)));
        }


        ImageView awVolumeTwo = (ImageView) ViewBindings.findChildViewById(view, R.id.awVolumeTwo);
        if (awVolumeTwo == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.awVolumeTwo)));
        }


        // The FrameLayout under awPerformButtonsAction becomes overlay; leftFrame and rightFrame
        // are the two FrameLayouts found earlier.
        FrameLayout awPerformButtonsAction = (FrameLayout) ViewBindings.findChildViewById(view, R.id.awPerformButtonsAction);
        if (awPerformButtonsAction == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.awPerformButtonsAction)));
        }


        // awEnable must be a platform ProgressBar or subclass and is stored as progressBar, apart
        // from the CircularProgressBar under awCount.
        ProgressBar awEnable = (ProgressBar) ViewBindings.findChildViewById(view, R.id.awEnable);
        if (awEnable == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.awEnable)));
        }


        CircularProgressBar awCount = (CircularProgressBar) ViewBindings.findChildViewById(view, R.id.awCount);
        if (awCount == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.awCount)));
        }


        // The last three lookups fill label1, label2 and label3 in that order.
        TextView awArtist = (TextView) ViewBindings.findChildViewById(view, R.id.awArtist);
        if (awArtist == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.awArtist)));
        }


        TextView awMonthlyIncomeMulti = (TextView) ViewBindings.findChildViewById(view, R.id.awMonthlyIncomeMulti);
        if (awMonthlyIncomeMulti == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.awMonthlyIncomeMulti)));
        }


        TextView awPeakMentorPayment = (TextView) ViewBindings.findChildViewById(view, R.id.awPeakMentorPayment);
        if (awPeakMentorPayment == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.awPeakMentorPayment)));
        }

        // Arguments follow the constructor's order, and the barrier is not among them. Swapping
        // two views of the same type here, such as two ImageViews, would compile but wire the
        // wrong ids to fields.
        return new CardBinding(layout, awLimitedMenuCard, awBtnsHeaderGif, awLoadingProgressBar, awTransformMissingThumb, awToolbarToMain, awBtnsIconMusic, awConfigWearScreen, awActionFavorite, awLeftVisibility1, awMediaButtonAlt, awContext, awMediaControllerRatingLayout, awVolumeTwo, awPerformButtonsAction, awEnable, awCount, awArtist, awMonthlyIncomeMulti, awPeakMentorPayment);
    }

    @Override
    public final View getRoot() {
        // Returns the root passed to bind, never a child.
        return this.root;
    }
}
