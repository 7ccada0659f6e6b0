/*
 * Backs the outer vertical list with one item per row config, where each row holder builds its own
 * horizontal carousel with snapping and spacing rules. setRowConfigs supplies the configs as a
 * whole list, and updateRow later stores each row's issues on its config and rebinds that one row.
 * bind loads the config's issues, or an empty list, into the carousel, restores the row's last
 * snapped position and sizes the carousel height. Each carousel seen in a bind is kept in
 * carouselAdapters so download-state changes reach all of them.
 */
package at.apa.pdfwlclient.ui.main.calvitra;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.apa.pdfwlclient.core.CookieStore;
import at.apa.pdfwlclient.core.IssueRepository;
import at.apa.pdfwlclient.core.IssueSelector;
import at.apa.pdfwlclient.data.local.AppPreferences;
import at.apa.pdfwlclient.data.local.LocalDataSource;
import at.apa.pdfwlclient.data.model.api.CalvitraRowConfig;
import at.apa.pdfwlclient.data.model.api.ShelfIssuesResponse;
import at.apa.pdfwlclient.download.DownloadManager;
import at.apa.pdfwlclient.image.ImageRequestManager;
import at.apa.pdfwlclient.image.cover.CoverLoader;
import at.apa.pdfwlclient.image.cover.IssueClickListener;
import at.apa.pdfwlclient.util.AppUtils;
import at.apa.pdfwlclient.util.ConnectivityChecker;
import at.apa.pdfwlclient.util.DeviceIdStore;
import at.apa.pdfwlclient.util.IssueCache;
import at.krone.epaper.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Outer adapter with one item per shelf row; each row holder owns a horizontal
 * CalvitraCarouselAdapter showing that row's issues.
 */
public class CalvitraRowAdapter extends RecyclerView.Adapter<CalvitraRowAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so updateRow writes into the very configs the caller passed
     * in.
     */
    private List<CalvitraRowConfig> rowConfigs = new ArrayList<>();
    /**
     * One entry per holder bound so far; entries stay when a holder is recycled.
     */
    private List<CalvitraCarouselAdapter> carouselAdapters = new ArrayList<>();
    /**
     * Null between the fragment's onDestroyView and its next onViewCreated; bind hands it to the
     * carousels as is and the see-all click checks it.
     */
    private CalvitraRowListener rowListener;
    private IssueRepository issueRepository;
    private IssueClickListener clickListener;
    private CookieStore regionKeys;
    private IssueCache issueCache;
    private ImageRequestManager imageRequestManager;
    private DownloadManager downloadManager;
    private DeviceIdStore shelfSettings;
    private IssueSelector issueSelector;
    private CoverLoader coverLoader;
    private AppPreferences localDataStore;
    private LocalDataSource appSettings;
    private ConnectivityChecker dimensionHelper;

    /**
     * Most arguments are only handed on to each holder's CalvitraCarouselAdapter; appSettings is
     * also read in bind and in spacing, and dimensionHelper only in bind.
     */
    public CalvitraRowAdapter(final IssueClickListener issueClickListener,
                                final CookieStore regionKeysStore,
                                final IssueRepository issueRepository,
                                final IssueSelector issueSelector,
                                final CoverLoader coverLoader,
                                final ImageRequestManager imageRequestManager,
                                final DownloadManager downloadManager,
                                final IssueCache issueCache,
                                final DeviceIdStore shelfSettings,
                                final AppPreferences localDataStore,
                                final LocalDataSource appSettings,
                                final ConnectivityChecker dimensionHelper) {
        this.issueRepository = issueRepository;
        this.clickListener = issueClickListener;
        this.regionKeys = regionKeysStore;
        this.issueCache = issueCache;
        this.imageRequestManager = imageRequestManager;
        this.downloadManager = downloadManager;
        this.shelfSettings = shelfSettings;
        this.localDataStore = localDataStore;
        this.issueSelector = issueSelector;
        this.coverLoader = coverLoader;
        this.appSettings = appSettings;
        this.dimensionHelper = dimensionHelper;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calvitra_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        // The holder and its carousel are reused for another row, so the carousel is told when its
        // row scrolls away.
        holder.getCarouselAdapter().onRecycled();
    }

    public void setRowListener(CalvitraRowListener listener) {
        this.rowListener = listener;
    }

    @Override
    public int getItemCount() {
        return rowConfigs.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(rowConfigs.get(position), position);
        k.a.a.a("CalvitraRowAdapter onBindViewHolder pos=%s title=%s", position, rowConfigs.get(position).getTitle());
        // Records each holder's carousel once, however often the holder is rebound.
        if (!carouselAdapters.contains(holder.getCarouselAdapter())) {
            carouselAdapters.add(holder.getCarouselAdapter());
        }
    }

    public void setRowConfigs(List<CalvitraRowConfig> rowConfigs) {
        this.rowConfigs = rowConfigs;
    }

    public void updateRow(ShelfIssuesResponse rowIssues, int position) {
        // position must be a valid index into rowConfigs or get throws; notifyItemChanged rebinds
        // only that row, which refills its carousel.
        this.rowConfigs.get(position).setShelfIssuesResponse(rowIssues);
        notifyItemChanged(position);
    }

    /**
     * Judges only the first row: true when there are no configs or the first config has no issues
     * or an empty list of them. With three issues in the first row it returns false even if every
     * other row is empty.
     */
    public boolean hasNoContent() {
        if (AppUtils.isEmpty(rowConfigs)) {
            return true;
        }

        // the first row's issues may not be loaded yet
        if (this.rowConfigs.get(0).getShelfIssuesResponse() == null
                || AppUtils.isEmpty(this.rowConfigs.get(0).getShelfIssuesResponse().getIssueResponse())) {
            return true;
        }

        return false;
    }

    public void updateDownloadState(final String issueId, final boolean downloadStarted) {
        // Sends the update to every carousel recorded so far.
        for (CalvitraCarouselAdapter carouselAdapter : carouselAdapters) {
            carouselAdapter.updateDownloadState(issueId, downloadStarted);
        }
    }

    /**
     * Each holder keeps one carousel adapter and layout manager for its whole life; bind only
     * changes the data they show.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Null until the first bind; the snap listener and the see-all click use whichever config
         * was bound last.
         */
        CalvitraRowConfig rowConfig;

        @BindView(R.id.textView_category)
        TextView mTextViewCategory;

        @BindView(R.id.recyclerview_carousel)
        RecyclerView mRecyclerView;

        @BindView(R.id.see_all)
        TextView btnOpenAll;

        @BindView(R.id.view_divider_issue)
        View divider;

        CalvitraCarouselAdapter carouselAdapter;
        LinearLayoutManager layoutManager;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            // Built once per holder, so a recycled holder keeps this adapter and only its items
            // change in bind.
            carouselAdapter = new CalvitraCarouselAdapter(clickListener, regionKeys, issueRepository, issueSelector, coverLoader, imageRequestManager, downloadManager, issueCache, shelfSettings, localDataStore, appSettings);
            carouselAdapter.setup();
            layoutManager = new LinearLayoutManager(mRecyclerView.getContext(), RecyclerView.HORIZONTAL, false);

            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setAdapter(carouselAdapter);
            // First item gets the start margin on its left, the last gets the end margin on its
            // right, and separators fill the gaps between; every item but the first may also get
            // topSpace.
            RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

                    int itemCount = state.getItemCount();
                    int itemPosition = parent.getChildAdapterPosition(view);
                    int startSize = (int) view.getResources().getDimension(R.dimen.issues_calvitra_carousel_start_margin);
                    int endSize = (int) view.getResources().getDimension(R.dimen.issues_calvitra_carousel_end_margin);
                    int separatorSize = (int) view.getResources().getDimension(R.dimen.issues_calvitra_item_separator_space);
                    int topSpace = 0;
                    // getAdapterPosition is the holder's row index in the outer list, read at
                    // layout time. In the hero row, items after the first are pushed down by the
                    // extra height of a hero cover over a regular one: fixed height 600, divisor 2
                    // and factor 1.5 give height 300 and topSpace 450 - 300 = 150.
                    if (appSettings.isHeroIssueEnabled() && getAdapterPosition() == 0) {
                        float dimensionPixelOffset = view.getResources().getDimension(R.dimen.calvitra_recyclerview_fixed_height);
                        float calvitra_fixedissueheight_divisor = ResourcesCompat.getFloat(parent.getResources(), R.dimen.calvitra_fixedissueheight_divisor);
                        int height = (int) (dimensionPixelOffset / calvitra_fixedissueheight_divisor);
                        topSpace = (int) (height * ResourcesCompat.getFloat(parent.getResources(), R.dimen.calvitra_heroissue_issue_factor)) - height;
                    }
                    // Item 0 never gets topSpace; a row with a single item takes this branch, so
                    // it gets no end margin.
                    if (itemPosition == 0) {
                        outRect.set(startSize, 0, separatorSize, 0);
                    } else if (itemPosition == itemCount - 1) {
                        outRect.set(separatorSize, topSpace, endSize, 0);
                    } else {
                        outRect.set(separatorSize, topSpace, separatorSize, 0);
                    }
                }
            };

            mRecyclerView.addItemDecoration(itemDecoration);
            // Snaps to the start edge and records the snapped index on the row config, so bind can
            // restore the scroll position when this or another holder shows the row again.
            GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.START, false, new GravitySnapHelper.SnapListener() {
                @Override
                public void onSnap(int position) {
                    rowConfig.setSnappedToPosition(position);
                }
            });
            snapHelper.attachToRecyclerView(mRecyclerView);
        }

        public void bind(CalvitraRowConfig rowConfig, int position) {
            this.rowConfig = rowConfig;
            mTextViewCategory.setText(rowConfig.getTitle());
            // Rows whose issues have not arrived get an empty list, so a recycled holder does not
            // keep showing the previous row's covers.
            if (rowConfig.getShelfIssuesResponse() != null && !AppUtils.isEmpty(rowConfig.getShelfIssuesResponse().getIssueResponse())) {
                carouselAdapter.setItems(rowListener, rowConfig.getShelfIssuesResponse().getIssueResponse(), position);
            } else {
                carouselAdapter.setItems(rowListener, Collections.emptyList(), position);
            }
            carouselAdapter.notifyDataSetChanged();
            // Offset 0 puts the saved item at the left edge of the carousel.
            layoutManager.scrollToPositionWithOffset(rowConfig.getSnappedToPosition(), 0);
            // dark/light highliting
            mTextViewCategory.setTextColor(ContextCompat.getColor(mTextViewCategory.getContext(), R.color.issue_calvitra_category));
            btnOpenAll.setTextColor(ContextCompat.getColor(btnOpenAll.getContext(), R.color.issue_calvitra_seeall));
            divider.setBackgroundColor(ContextCompat.getColor(divider.getContext(), R.color.calvitra_divider));
            // Height is set only when hero issues or issue names are on; otherwise the layout's
            // own height stays. It starts at the fixed height and adds the issue_name height when
            // names are shown.
            if (appSettings.isHeroIssueEnabled() || appSettings.isIssueNameShown()) {
                ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
                Context context = mRecyclerView.getContext();
                float extraHeight = context.getResources().getDimension(R.dimen.calvitra_recyclerview_fixed_height);
                if (appSettings.isIssueNameShown()) {
                    extraHeight += (int) mRecyclerView.getContext().getResources().getDimension(R.dimen.issue_name);
                }
                if (appSettings.isHeroIssueEnabled()) {
                    ConstraintLayout.LayoutParams mlp = (ConstraintLayout.LayoutParams) divider.getLayoutParams();
                    if (position == 0) {
                        // The regular cover share of the height is scaled by the hero factor. With
                        // 600, divisor 2 and factor 1.5: regular 300, then 600 - 300 + 450 = 750.
                        // Any name height is added before the division.
                        float regularHeight = extraHeight / ResourcesCompat.getFloat(context.getResources(), R.dimen.calvitra_fixedissueheight_divisor);
                        extraHeight = (int) (extraHeight - regularHeight + regularHeight * ResourcesCompat.getFloat(context.getResources(), R.dimen.calvitra_heroissue_issue_factor));
                        // In the hero row the divider runs from the start edge; other rows indent
                        // it by 16 dp.
                        mlp.setMarginStart(0);
                        // dark/light highliting bottom of highlighted item
                        mTextViewCategory.setTextColor(ContextCompat.getColor(mTextViewCategory.getContext(), R.color.issue_calvitra_category_highlighted));
                        btnOpenAll.setTextColor(ContextCompat.getColor(btnOpenAll.getContext(), R.color.issue_calvitra_seeall_highlighted));
                        divider.setBackgroundColor(ContextCompat.getColor(divider.getContext(), R.color.calvitra_divider_highlighted));
                    } else {
                        mlp.setMarginStart(dimensionHelper.dpToPx(16));
                    }
                }
                // params is the carousel's own LayoutParams object, so the height is written
                // straight into it.
                params.height = (int) extraHeight;
            }
        }

        public CalvitraCarouselAdapter getCarouselAdapter() {
            return carouselAdapter;
        }

        @OnClick(R.id.see_all)
        public void onButtonAllClick() {
            // Same action as the binding's click listener; with the listener cleared the click
            // does nothing.
            if (rowListener != null) {
                rowListener.openShelf(rowConfig);
            }
        }
    }
}
