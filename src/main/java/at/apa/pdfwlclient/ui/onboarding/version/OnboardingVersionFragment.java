/*
 * Shows the newest entry of the app's changelog as a vertical list during onboarding. Once the
 * view exists, onViewCreated attaches this fragment to the injected presenter and asks it to load
 * the changelog. The presenter answers through the ChangeLogView callbacks: either a ChangeLog,
 * whose first version's changes feed a fresh ChangeAdapter, or a failure, which hides the list.
 * The inner adapter binds each change's header, text and icon, preferring English texts on English
 * devices and using a bundled icon when the image cannot be resolved. Injection happens in
 * onCreate, and the presenter is detached in onDestroy.
 */
package at.apa.pdfwlclient.ui.onboarding.version;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.apa.pdfwlclient.data.model.version.Change;
import at.apa.pdfwlclient.data.model.version.ChangeLog;
import at.apa.pdfwlclient.data.model.version.ChangeLogVersion;
import at.apa.pdfwlclient.exceptions.ResourceNotFoundException;
import at.apa.pdfwlclient.ui.onboarding.OnboardingBaseFragment;
import at.apa.pdfwlclient.util.IssueStorage;
import at.krone.epaper.R;

import butterknife.BindView;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import timber.log.Timber;

public class OnboardingVersionFragment extends OnboardingBaseFragment implements ChangeLogView {

    @Inject
    public OnboardingVersionPresenter presenter;
    @Inject
    public IssueStorage drawableLoader;

    @BindView(R.id.onboarding_versionrecyclerview)
    RecyclerView mRecyclerView;
    /**
     * Configures the list and installs a new adapter over the given changes; each call adds one
     * more item decoration to the list.
     */
    private void showChanges(List<Change> changes) {
        mRecyclerView.setHasFixedSize(true); // The size of the RecyclerView will not change.

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());  // Define the LayoutManager for the RecyclerView
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Add some space between the items
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The last-item check runs first, so a single-item list gets only the 64-pixel
                // bottom gap. With five items, position 4 gets 64 below, position 0 gets 16 above,
                // and positions 1 to 3 get no offset.
                if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
                    outRect.set(0, 0, 0, 64); //Bottom
                } else if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.set(0, 16, 0, 0); //Top
                }
            }
        };
        mRecyclerView.addItemDecoration(itemDecoration);

        ChangeAdapter mAdapter = new ChangeAdapter(changes);
        mRecyclerView.setAdapter(mAdapter);
    }

    public static OnboardingVersionFragment newInstance() {
        OnboardingVersionFragment fragment = new OnboardingVersionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_onboarding_version;
    }

    @Override
    protected void onExit() {
        Timber.d("Exit %s", "OnboardingVersionFragment");
    }

    /**
     * Scrolling down one pixel and straight back leaves the position unchanged but makes the list
     * lay out and draw its visible rows again; it does nothing while the list is not bound.
     */
    public void forceRedraw() {
        if (mRecyclerView != null) {
            // nudge the list by one pixel and back to force a redraw
            mRecyclerView.scrollBy(0, 1);
            mRecyclerView.scrollBy(0, -1);
        }
    }

    @Override
    public void onChangelogFetched(ChangeLog changelog) {
        Timber.d("onChangelogFetched(changelog=%s)", changelog);

        // Only the first version in the list is shown; the callback expects a non-empty version
        // list, since get(0) throws on an empty one.
        ChangeLogVersion changelogNewVersion = changelog.getChangeLogVersionList().get(0);
        List<Change> changes = changelogNewVersion.getChangeList();
        showChanges(changes);
    }

    @Override
    public void onChangelogFetchingFailed() {
        Timber.d("onChangelogFetchingFailed()");
        // INVISIBLE rather than GONE keeps the list's space in the layout while showing nothing.
        mRecyclerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dependencies must be injected here, before onViewCreated uses the presenter.
        getFragmentComponent().inject(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is attached before loading so the presenter has a target for the fetched or
        // failed callback.
        presenter.attachView(this);
        presenter.loadChangelog();
    }


    /**
     * Non-static inner class, so the rows it binds can reach the fragment's drawableLoader.
     */
    public class ChangeAdapter extends RecyclerView.Adapter<ChangeAdapter.ChangeViewHolder> {

        private List<Change> changes;

        public ChangeAdapter(List<Change> changes) {
            this.changes = changes;
        }

        public class ChangeViewHolder extends RecyclerView.ViewHolder {
            public TextView headerView;
            public TextView textView;
            public ImageView iconView;

            public ChangeViewHolder(View itemView) {
                super(itemView);
                headerView = itemView.findViewById(R.id.tv_onboardingversion_header);
                textView = itemView.findViewById(R.id.tv_onboardingversion_text);
                iconView = itemView.findViewById(R.id.iv_onboardingversion_icon);
            }
        }

        @Override
        public void onBindViewHolder(ChangeViewHolder holder, int position) {
            Change change = changes.get(position);
            String header = change.getHeader();
            String text = change.getText();
            // Only the language code is compared, so any English locale qualifies. Each English
            // field replaces the default only when it is non-empty, so header and text fall back
            // independently.
            if (Locale.getDefault().getLanguage().equals("en")) {
                if (!TextUtils.isEmpty(change.getHeaderEnglish())) {
                    header = change.getHeaderEnglish();
                }
                if (!TextUtils.isEmpty(change.getTextEnglish())) {
                    text = change.getTextEnglish();
                }
            }
            holder.headerView.setText(header);
            holder.textView.setText(text);

            try {
                holder.iconView.setImageDrawable(drawableLoader.getDrawable(change.getImage()));
            } catch (ResourceNotFoundException e) {
                Timber.i("ResourceNotFoundException: %s", e.getMessage());
                holder.iconView.setImageResource(R.drawable.ic_fiber_new_black_24dp);
            }
        }

        @Override
        public ChangeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent is passed so the row gets its layout params, but attachToRoot is false
            // because the RecyclerView adds the row itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_onboarding_version, parent, false);

            return new ChangeViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return changes.size();
        }

    }
}
