/*
 * Binds one issue to a card in an issue list: it sizes the card from the thumbnail's aspect ratio,
 * loads the cover and an optional banderole image with Glide, picks text and icon colors by the
 * kind of host it sits in, and shows download progress and purchase status. The constructor binds
 * the views and caches drawables once. bind then sets everything for a given issue and position,
 * and the host can later refresh parts through updateDownloadProgress, bindActiveIcon,
 * setCenterProgressVisible or markNotAvailable. Clicks route back to the host's issue view;
 * MyIssuesFragment adds an edit mode with selection toggling and a scale-down animation.
 */
package at.apa.pdfwlclient.ui.main.calvitra;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import at.apa.pdfwlclient.APAWlApp;
import at.apa.pdfwlclient.data.model.api.IssueResponse;
import at.apa.pdfwlclient.ui.issuebottomsheet.IssueBottomSheet;
import at.apa.pdfwlclient.ui.main.IssueListHost;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssues;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesPager;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.LatestIssuesItem;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.LatestIssuesPagerItem;
import at.apa.pdfwlclient.ui.main.personal.myissues.MyIssuesFragment;
import at.apa.pdfwlclient.ui.main.submutationsdialog.SubMutationsFragment;
import at.apa.pdfwlclient.util.AppUtils;
import at.apa.pdfwlclient.views.CircularProgressBar;
import at.apa.pdfwlclient.views.ViewClickListener;
import at.krone.epaper.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Views are injected by ButterKnife in the constructor, so every view field below is usable only
 * after construction.
 */
public class IssueViewHolder extends RecyclerView.ViewHolder {

    @BindView
    FrameLayout mCardView;
    @BindView
    ImageView imageViewCover;
    @BindView
    ImageView imageViewBanderole;

    @BindView
    ImageView ivIssueSelected;

    @BindView
    ImageView imageViewStatus;
    @BindView
    TextView tvIssueName;
    @BindView
    TextView tvDate;
    @BindView
    CircularProgressBar progressbarIssue;
    @BindView
    ImageView imageViewDownloadIcon;
    @BindView
    FrameLayout mDownloadLayout;
    @BindView
    FrameLayout mDownloadIconLayout;
    @BindView
    ImageView imageViewBundle;
    @BindView
    ImageView ivActive;
    @BindView
    LinearLayout lDebugInfo;
    @BindView
    TextView textViewIssueId;
    @BindView
    ProgressBar mCenterProgress;
    @BindView
    FrameLayout mLayoutRoot;

    /**
     * Set by bind and read later by the click handlers and bindActiveIcon, so bind must run before
     * either of those is used.
     */
    IssueResponse issue;
    /**
     * Chooses which of cardWidth and cardHeight drives the card size in bind; a change through
     * setDisplayMode only takes effect on the next bind.
     */
    IssueDisplayMode displayMode;
    IssueListHost listHost;
    /**
     * Card size as passed in by the caller; with FIXED_WIDTH only cardWidth is used, in the other
     * modes only cardHeight.
     */
    float cardWidth;
    float cardHeight;
    /**
     * Read once from the host settings in the constructor and used by bindActiveIcon, so a later
     * settings change reaches only newly created holders.
     */
    protected boolean useActiveIcons;

    /**
     * Drawables are created once per holder and reused on every bind, so recycling the holder does
     * not recreate them.
     */
    private Drawable checkedIcon;
    private Drawable uncheckedIcon;

    /**
     * updateDownloadIcon swaps between these two animations according to the issue's paused flag.
     */
    private AnimatedVectorDrawableCompat playToPauseAnim;
    private AnimatedVectorDrawableCompat pauseToPlayAnim;
    private Drawable downloadIcon;
    private Drawable doneIcon;
    private Drawable downloadableIcon;
    private Drawable visibleIcon;
    private Drawable hiddenIcon;

    /**
     * How bind sizes the card: FIXED_WIDTH keeps the given width and derives the height,
     * FIXED_HEIGHT keeps the given height and derives the width, and FIXED_HEIGHT_HERO enlarges
     * only the item at position 0 by a factor from resources.
     */
    public enum IssueDisplayMode {
        FIXED_WIDTH,
        FIXED_HEIGHT,
        FIXED_HEIGHT_HERO
    }

    /**
     * listHost must be non-null, because its settings are read here; the width and height are kept
     * as floats for the size math in bind.
     */
    public IssueViewHolder(View itemView, IssueListHost listHost, IssueDisplayMode displayMode, int width, int height) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        this.listHost = listHost;
        this.displayMode = displayMode;
        cardWidth = width;
        cardHeight = height;
        useActiveIcons = listHost.getSettings().isActiveIconEnabled();

        checkedIcon = VectorDrawableCompat.create(itemView.getContext().getResources(), R.drawable.ic_check_circle_24dp, null);
        uncheckedIcon = VectorDrawableCompat.create(itemView.getContext().getResources(), R.drawable.ic_radio_button_unchecked_24dp, null);
        playToPauseAnim = AnimatedVectorDrawableCompat.create(itemView.getContext(), R.drawable.play_to_pause_animation);
        pauseToPlayAnim = AnimatedVectorDrawableCompat.create(itemView.getContext(), R.drawable.pause_to_play_animation);
        downloadIcon = VectorDrawableCompat.create(itemView.getContext().getResources(), R.drawable.ic_cloud_download_24dp, null);
        doneIcon = VectorDrawableCompat.create(itemView.getContext().getResources(), R.drawable.ic_done_24dp, null);
        downloadableIcon = VectorDrawableCompat.create(itemView.getContext().getResources(), R.drawable.ic_file_download_black_24dp, null);
        visibleIcon = VectorDrawableCompat.create(itemView.getContext().getResources(), R.drawable.ic_visibility_black_24dp, null);
        hiddenIcon = VectorDrawableCompat.create(itemView.getContext().getResources(), R.drawable.ic_visibility_off_24dp, null);
    }

    /**
     * Picks the animation for the issue's paused state and records that state in the icon's tag,
     * "pause" when paused and "play" otherwise; updateDownloadProgress compares this tag with the
     * paused flag to decide whether to call this again.
     */
    private void updateDownloadIcon(IssueResponse issue) {
        AnimatedVectorDrawableCompat currentDrawable;

        if (issue.isDownloadPaused()) {
            currentDrawable = pauseToPlayAnim;
            imageViewDownloadIcon.setTag("pause");
        } else {
            currentDrawable = playToPauseAnim;
            imageViewDownloadIcon.setTag("play");
        }

        imageViewDownloadIcon.setImageDrawable(currentDrawable);
        // bind calls this on every bind and the download click handler on every tap, so the
        // transition plays each time.
        currentDrawable.start();
    }

    /**
     * Listeners are set again on each bind because the captured position and issue change when the
     * holder is recycled.
     */
    private void setCardClickListeners(IssueResponse issue, int position) {
        mCardView.setOnClickListener(v -> onCardClick(position, v));

        mCardView.setOnLongClickListener(v -> onCardLongClick(position, v));

        // The download icon handler gets the issue passed in, while the card handlers read the
        // issue field; both are the same object after bind.
        mDownloadIconLayout.setOnClickListener(v -> onDownloadIconClick(issue, v));
    }

    /**
     * Set as a listener only from bind's MyIssuesFragment edit-mode branch.
     */
    private void onSelectIconClick(int position, View v) {
        ((MyIssuesFragment)listHost.getIssueView()).toggleIssueSelection(position);
    }

    /**
     * In MyIssuesFragment edit mode a tap toggles the card's selection; in every other case,
     * including MyIssuesFragment outside edit mode, it opens the bound issue.
     */
    private void onCardClick(int position, View v) {
        if ((listHost.getIssueView() instanceof MyIssuesFragment) && (((MyIssuesFragment) listHost.getIssueView()).isInEditMode())) {
            ((MyIssuesFragment)listHost.getIssueView()).toggleIssueSelection(position);
        } else {
            listHost.getIssueView().openIssue(issue);
        }
    }

    /**
     * A long press in MyIssuesFragment toggles selection when already editing, or starts edit mode
     * with this card; other hosts treat it like a tap and open the issue.
     */
    private boolean onCardLongClick(int position, View v) {
        if (listHost.getIssueView() instanceof MyIssuesFragment) {
            if (((MyIssuesFragment) listHost.getIssueView()).isInEditMode()) {
                ((MyIssuesFragment)listHost.getIssueView()).toggleIssueSelection(position);
            } else {
                ((MyIssuesFragment) listHost.getIssueView()).startEditMode(position);
            }
        } else {
            listHost.getIssueView().openIssue(issue);
        }
        // Returning true consumes the long press, so the view does not also deliver a normal click
        // for it.
        return true;
    }

    /**
     * Flips the paused flag on the issue object itself, refreshes the icon, then tells the host
     * the issue id and the new state; for example, a running download becomes paused and the host
     * receives true.
     */
    private void onDownloadIconClick(IssueResponse issue, View v) {
        if(issue.isDownloadPaused()){
            issue.setDownloadPaused(false);
            } else {
                issue.setDownloadPaused(true);
            }
            updateDownloadIcon(issue);
            listHost.onDownloadPauseChanged(issue.getIssueId(), issue.isDownloadPaused());
    }

    /**
     * Selected cards shrink to 90% and shift right by 10 over 50 ms. The banderole and download
     * overlay get the same change so they stay aligned with the cover, while the debug info gets
     * its own offsets. The else branch returns every property to scale 1 and translation 0.
     */
    @SuppressLint("ObjectAnimatorBinding")
    private void animateSelection(boolean selected) {
        if (selected) {
            // scale view down by 10%
            AnimatorSet animSetXY = new AnimatorSet();
            animSetXY.setDuration(50);

            ObjectAnimator animX = ObjectAnimator.ofFloat(mCardView, "scaleX", 0.9f);
            ObjectAnimator animY = ObjectAnimator.ofFloat(mCardView, "scaleY", 0.9f);
            ObjectAnimator animMarginX = ObjectAnimator.ofFloat(mCardView, "translationX", 10f);

            ObjectAnimator animDebugInfoX = ObjectAnimator.ofFloat(lDebugInfo, "scaleX", 0.9f);
            ObjectAnimator animDebugInfoY = ObjectAnimator.ofFloat(lDebugInfo, "scaleY", 0.9f);
            ObjectAnimator animDebugInfoMarginX = ObjectAnimator.ofFloat(lDebugInfo, "translationX", -1.8f);
            ObjectAnimator animDebugInfoMarginY = ObjectAnimator.ofFloat(lDebugInfo, "translationY", 22.5f);

            ObjectAnimator animBanderoleX = ObjectAnimator.ofFloat(imageViewBanderole, "scaleX", 0.9f);
            ObjectAnimator animBanderoleY = ObjectAnimator.ofFloat(imageViewBanderole, "scaleY", 0.9f);
            ObjectAnimator animBanderoleMarginX = ObjectAnimator.ofFloat(imageViewBanderole, "translationX", 10f);

            ObjectAnimator animDownloadLayoutX = ObjectAnimator.ofFloat(mDownloadLayout, "scaleX", 0.9f);
            ObjectAnimator animDownloadLayoutY = ObjectAnimator.ofFloat(mDownloadLayout, "scaleY", 0.9f);
            ObjectAnimator animDownloadLayoutMarginX = ObjectAnimator.ofFloat(mDownloadLayout, "translationX", 10f);

            // All thirteen animators run at once, and the set's 50 ms duration is applied to each
            // of them.
            animSetXY.playTogether(animMarginX, animY, animX, animBanderoleX, animBanderoleY, animBanderoleMarginX, animDownloadLayoutX, animDownloadLayoutY,
                    animDownloadLayoutMarginX, animDebugInfoX, animDebugInfoY, animDebugInfoMarginX, animDebugInfoMarginY);
            animSetXY.start();
        } else {
            // scale view back to normal
            AnimatorSet animSetXY = new AnimatorSet();
            animSetXY.setDuration(50);

            ObjectAnimator animX = ObjectAnimator.ofFloat(mCardView, "scaleX", 1f);
            ObjectAnimator animY = ObjectAnimator.ofFloat(mCardView, "scaleY", 1f);
            ObjectAnimator animMarginX = ObjectAnimator.ofFloat(mCardView, "translationX", 0f);

            ObjectAnimator animDebugInfoX = ObjectAnimator.ofFloat(lDebugInfo, "scaleX", 1f);
            ObjectAnimator animDebugInfoY = ObjectAnimator.ofFloat(lDebugInfo, "scaleY", 1f);
            ObjectAnimator animDebugInfoMarginX = ObjectAnimator.ofFloat(lDebugInfo, "translationX", 0f);
            ObjectAnimator animDebugInfoMarginY = ObjectAnimator.ofFloat(lDebugInfo, "translationY", 0f);

            ObjectAnimator animBanderoleX = ObjectAnimator.ofFloat(imageViewBanderole, "scaleX", 1f);
            ObjectAnimator animBanderoleY = ObjectAnimator.ofFloat(imageViewBanderole, "scaleY", 1f);
            ObjectAnimator animBanderoleMarginX = ObjectAnimator.ofFloat(imageViewBanderole, "translationX", 0f);

            ObjectAnimator animDownloadLayoutX = ObjectAnimator.ofFloat(mDownloadLayout, "scaleX", 1f);
            ObjectAnimator animDownloadLayoutY = ObjectAnimator.ofFloat(mDownloadLayout, "scaleY", 1f);
            ObjectAnimator animDownloadLayoutMarginX = ObjectAnimator.ofFloat(mDownloadLayout, "translationX", 0f);

            animSetXY.playTogether(animMarginX, animY, animX, animBanderoleX, animBanderoleY, animBanderoleMarginX, animDownloadLayoutX, animDownloadLayoutY, animDownloadLayoutMarginX,
                    animDebugInfoX, animDebugInfoY, animDebugInfoMarginX, animDebugInfoMarginY);
            animSetXY.start();
        }
    }

    /**
     * Fully resets the card for the given issue and position. Later blocks may override colors or
     * visibility set by earlier ones, so their order decides the final look.
     */
    public void bind(final IssueResponse issue, final int position) {
        this.issue = issue;

        setCardClickListeners(issue, position);

        float w,h;
        // Uses thumbnail width divided by height when both are non-zero, which also avoids
        // dividing by zero, and 0.642 otherwise. For example, a 600 by 900 thumbnail gives about
        // 0.667, so a FIXED_HEIGHT card 300 high becomes 200 wide.
        double ratio = issue.getThumbWidth() != 0 && issue.getThumbHeight() != 0 ? (double)issue.getThumbWidth() / (double)issue.getThumbHeight() : 0.642;

        if (displayMode == IssueDisplayMode.FIXED_WIDTH) {
            w = cardWidth;
            // Example: a width of 200 with the fallback ratio gives a height of about 311.5,
            // truncated to 311 below.
            h = (float)(cardWidth / ratio);
        } else if (displayMode == IssueDisplayMode.FIXED_HEIGHT_HERO && position == 0) {
            float hf = ResourcesCompat.getFloat(itemView.getContext().getResources(), R.dimen.calvitra_heroissue_issue_factor);
            w = (float)(cardHeight * hf * ratio);
            h = cardHeight * hf;
        } else {
            w = (float)(cardHeight * ratio);
            h = cardHeight;
        }

        // The int casts truncate, and the same truncated size is passed to Glide as the override
        // so the image is requested at the card's size.
        ViewGroup.LayoutParams lp = mCardView.getLayoutParams();
        lp.width = (int) w;
        lp.height = (int) h;
        mCardView.setLayoutParams(lp);

        // Glide is started only when the view's context passes AppUtils.isValidContext.
        if (AppUtils.isValidContext(imageViewCover.getContext())) {

            RequestBuilder<Drawable> request = Glide.with(imageViewCover.getContext())
                    .load(issue.getFirstPageThumbUrl())
                    .apply(new RequestOptions().override((int) w, (int) h).c());

            // Both callbacks return false, so Glide still delivers the result or the error to the
            // target itself.
            request.s0(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // called when image loading fails
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // called when image resource is to be set
                    return false;
                }
            });

            request.into(imageViewCover);
        }

        if (TextUtils.isEmpty(issue.getBanderoleUrl())) {
            imageViewBanderole.setVisibility(View.GONE);
        } else {
            if (AppUtils.isValidContext(imageViewBanderole.getContext())) {
                // The "deprecated/" path segment is removed from the banderole URL before loading.
                String banderoleUrl = issue.getBanderoleUrl().replace("deprecated/", "");
                k.a.a.a("IssueViewHolder banderoleUrl=%s", banderoleUrl);

                RequestBuilder<Drawable> request = Glide.with(imageViewBanderole.getContext())
                        .load(banderoleUrl)
                        .apply(new RequestOptions().override((int) w, (int) h).c());

                // Visibility follows the load result: GONE on failure and VISIBLE once the image
                // is ready, while an empty URL hides the banderole without any request.
                request.s0(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        imageViewBanderole.setVisibility(View.GONE);
                        // called when image loading fails
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // called when image resource is to be set
                        imageViewBanderole.setVisibility(View.VISIBLE);
                        return false;
                    }
                });

                request.into(imageViewBanderole);

            }
        }

        // The date text always comes from the host's formatter; only its color varies by host
        // below.
        tvDate.setText(listHost.getDateFormatter().formatIssueDate(issue.getIssueDate()));

        // This sets the default for the name; dashboard widgets, sub-mutation lists and the bottom
        // sheet hide it again further down.
        if (listHost.appConfig.isShowIssueName()) {
            tvIssueName.setText(issue.getIssueName());
            tvIssueName.setVisibility(View.VISIBLE);
        } else {
            tvIssueName.setVisibility(View.GONE);
        }

        // Dashboard widget hosts start from resource colors and take the widget's configured date
        // and status-icon colors only where they are non-zero, so 0 means keep the default.
        if (listHost != null && (listHost instanceof LatestIssuesItem || listHost instanceof LatestIssuesPagerItem)) {
            // init with default values from constants
            int defaultStatusIconColor = ContextCompat.getColor(itemView.getContext(), R.color.issue_statusicon_dashboard);
            int defaultIssueDateColor = ContextCompat.getColor(itemView.getContext(), R.color.issue_date_dashboard);
            int issueColor;

            tvIssueName.setVisibility(View.GONE);
            try {
                if (listHost.getIssueView() != null) {
                    // parsing and setting config param colors
                    if (listHost instanceof LatestIssuesItem) {

                        issueColor = ((WidgetViewLatestIssues) listHost.getIssueView()).getWidget().getIssueDateColor();
                        if (issueColor != 0) defaultIssueDateColor = issueColor;

                        issueColor = ((WidgetViewLatestIssues) listHost.getIssueView()).getWidget().getIssueStatusIconColor();
                        if (issueColor != 0) defaultStatusIconColor = issueColor;

                    } else if (listHost instanceof LatestIssuesPagerItem) {

                        issueColor = ((WidgetViewLatestIssuesPager) listHost.getIssueView()).getWidget().getIssueDateColor();
                        if (issueColor != 0) defaultIssueDateColor = issueColor;

                        issueColor = ((WidgetViewLatestIssuesPager) listHost.getIssueView()).getWidget().getIssueStatusIconColor();
                        if (issueColor != 0) defaultStatusIconColor = issueColor;
                    }
                }

            } catch (Exception e) {
                k.a.a.e(e, "Exception while trying to set color to issuedate and statusicon");
            } finally {
                // setting colors to views
                tvDate.setTextColor(defaultIssueDateColor);
                // Because this runs in finally, the colors are applied even when reading the
                // widget config throws, using the resource defaults or whichever values were read
                // before the failure.
                imageViewStatus.setColorFilter(defaultStatusIconColor);
            }
        }

        // Carousel colors depend on the display mode, not the position, so in hero mode every card
        // gets the highlighted colors even though only position 0 is enlarged.
        if (listHost != null && listHost instanceof CalvitraCarouselAdapter) {
            if (displayMode == IssueDisplayMode.FIXED_HEIGHT_HERO) {
                tvDate.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.issue_date_calvitra_highlighted));
                tvIssueName.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.issue_name_calvitra_highlighted));
                imageViewStatus.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.issue_statusicon_calvitra_highlighted));
            } else {
                tvDate.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.issue_date_calvitra));
                tvIssueName.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.issue_name_calvitra));
                imageViewStatus.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.issue_statusicon_calvitra));
            }
        }

        // Sub-mutation lists override any colors set above and always hide the name.
        if (listHost.getIssueView() != null && listHost.getIssueView() instanceof SubMutationsFragment) {
            tvDate.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.submutations_date));
            imageViewStatus.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.submutations_statusicon));
            tvIssueName.setVisibility(View.GONE);
        }

        if (listHost != null && listHost instanceof IssueBottomSheet) {
            tvIssueName.setVisibility(View.GONE);
        }

        if (listHost.getIssueView() != null && listHost.getIssueView() instanceof MyIssuesFragment) {
            if (((MyIssuesFragment)listHost.getIssueView()).isInEditMode()) {
                ivIssueSelected.setVisibility(View.VISIBLE);
                // The selection state is asked from the fragment by position, so it is restored
                // when a recycled holder is bound again.
                setSelectedState(position, ((MyIssuesFragment)listHost.getIssueView()).isIssueSelected(position));

                ivIssueSelected.setOnClickListener(v -> onSelectIconClick(position, v));
            } else {
                ivIssueSelected.setVisibility(View.GONE);
                // Resetting to unselected also runs the scale-back animation, so a card shrunk in
                // an earlier bind returns to full size.
                setSelectedState(position, false);
            }
        }

        // The debug row is shown for debug builds with debug info enabled, whenever active icons
        // are enabled in settings, or in developer mode.
        if ((APAWlApp.isDebugBuild() && listHost.getPreferences().isDebugInfoEnabled()) || listHost.getSettings().isActiveIconEnabled() || listHost.getPreferences().isDeveloperMode()) {
            lDebugInfo.setVisibility(View.VISIBLE);
            textViewIssueId.setText("Id: " + issue.getIssueId());

            // The bundle icon is hidden when AppUtils.isEmpty reports no sub-issues and shown
            // otherwise.
            if (AppUtils.isEmpty(this.issue.getSubIssues())) {
                imageViewBundle.setVisibility(View.GONE);
            } else {
                imageViewBundle.setVisibility(View.VISIBLE);
            }

            bindActiveIcon(position, issue.isActive());

        } else {
            lDebugInfo.setVisibility(View.GONE);
        }

        // The listener is set on every bind even when the row is GONE; a GONE view receives no
        // taps.
        lDebugInfo.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                listHost.getIssueView().showIssueInfo(issue);
            }
        });

        // Ends by hiding the center spinner, showing progress without animation and replaying the
        // download icon, so a recycled card does not keep the previous issue's progress state.
        setCenterProgressVisible(position, false);

        updateDownloadProgress(this.issue, false);

        updateDownloadIcon(this.issue);
    }

    /**
     * For hosts other than MyIssuesFragment and SubMutationsFragment, and only when active icons
     * were enabled at construction, this writes isActive back into the bound issue and shows the
     * matching icon; it needs the issue set by bind.
     */
    public void bindActiveIcon(int position, boolean isActive) {
        if (useActiveIcons && !(listHost.getIssueView() instanceof MyIssuesFragment) && !(listHost.getIssueView() instanceof SubMutationsFragment)) {
            k.a.a.a("bindActiveIconOnly position=%s, active=%s", position, isActive);
            issue.setActive(isActive);
            ivActive.setVisibility(View.VISIBLE);
            if (isActive) {
                ivActive.setImageDrawable(visibleIcon);
            } else {
                ivActive.setImageDrawable(hiddenIcon);
            }
        } else {
            ivActive.setVisibility(View.GONE);
        }
    }

    /**
     * updateDownloadProgress hides this spinner again once an in-range progress value arrives.
     */
    public void setCenterProgressVisible(int position, boolean visible) {
        if (visible) {
            mCenterProgress.setVisibility(View.VISIBLE);
        } else {
            mCenterProgress.setVisibility(View.GONE);
        }
    }

    /**
     * A progress from 0 up to 99 shows the download overlay; any other value hides it and clears
     * the bar. The status icon is then set from the purchase state whatever the progress is.
     */
    public void updateDownloadProgress(final IssueResponse issue, boolean animated) {

        if ((issue.getDownloadProgress() >= 0) && (issue.getDownloadProgress() < 100)) {
            mDownloadLayout.setVisibility(View.VISIBLE);
            //avoid display the progressbar disappear during process.
            float downloadPercent = issue.getDownloadProgress();

            // A progress of exactly 0 is raised to 0.5, so Math.round gives 1 and the bar receives
            // 100 rather than 0; a progress of 42 gives 4200.
            if(downloadPercent <= 0){
                downloadPercent = 0.5f;
            }

            if (animated) {
                progressbarIssue.setAnimatedProgress(Math.round(downloadPercent) * 100);
            } else {
                progressbarIssue.setProgress(Math.round(downloadPercent) * 100);
            }

            if (mCenterProgress.getVisibility() == View.VISIBLE) {
                mCenterProgress.setVisibility(View.GONE);
            }

            // The icon animation is replayed only when the tag is unset or disagrees with the
            // paused flag, so repeated progress updates do not restart it.
            if (imageViewDownloadIcon.getTag() == null) {
                updateDownloadIcon(issue);
            } else if(!issue.isDownloadPaused() && imageViewDownloadIcon.getTag().equals("pause")){
                updateDownloadIcon(issue);
            } else  if(issue.isDownloadPaused() && imageViewDownloadIcon.getTag().equals("play")){
                updateDownloadIcon(issue);
            }

        } else {
            // -99 marks an issue that is not available
            if (issue.getDownloadProgress() == -99) {
                // Resetting to -1 makes the error appear once; the next update for this issue
                // takes the plain hiding branch.
                issue.setDownloadProgress(-1);
                progressbarIssue.setProgress(0);
                mDownloadLayout.setVisibility(View.GONE);
                listHost.getIssueView().showError(R.string.error_issuenotavailable);
            }else{
                progressbarIssue.setProgress(0);
                mDownloadLayout.setVisibility(View.GONE);
            }
        }

        // Readable issues show the done icon, purchased but unreadable ones the download icon, and
        // all others the downloadable icon.
        if(issue.isReadable()){
            imageViewStatus.setImageDrawable(doneIcon);
        } else if(issue.isAlreadyPurchased()){
            imageViewStatus.setImageDrawable(downloadIcon);
        } else {
            imageViewStatus.setImageDrawable(downloadableIcon);
        }
    }

    /**
     * Animates on every call, including the unselected reset made from bind.
     */
    public void setSelectedState(int position, boolean selected) {
        ivIssueSelected.setImageDrawable(selected ? checkedIcon : uncheckedIcon);
        animateSelection(selected);
    }

    /**
     * Leaves the issue not readable, purchased and at progress -1, which updateDownloadProgress
     * would render the same way: overlay hidden and download icon shown.
     */
    public void markNotAvailable(IssueResponse issue) {
        issue.setReadable(false);
        issue.setAlreadyPurchased(true);
        issue.setDownloadProgress(-1);

        progressbarIssue.setProgress(0);
        mDownloadLayout.setVisibility(View.GONE);
        imageViewStatus.setImageDrawable(downloadIcon);
    }

    /**
     * The value is only stored; the card is resized on the next bind.
     */
    public void setDisplayMode(IssueDisplayMode displayMode) {
        this.displayMode = displayMode;
    }
}
