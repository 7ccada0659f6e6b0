/*
 * Shows the submutations of a shelf issue in a top-anchored dialog and passes user actions to
 * injected collaborators. showForIssue stores the issue and the tag of the opening fragment.
 * onCreate restores both after recreation, finds that fragment, injects this dialog through its
 * component, and attaches presenter and issueController. onResume asks the presenter to load
 * submutations for the issue, and showIssues, when given the list, fills the horizontal row and
 * reveals the root that onCreateView hid. A submutation tap goes to issueController, and an
 * invalid subscription leads to the auth screen under request code 3070.
 */
package at.apa.pdfwlclient.ui.main.submutationsdialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.apa.pdfwlclient.analytics.AnalyticsEvent;
import at.apa.pdfwlclient.analytics.AnalyticsTracker;
import at.apa.pdfwlclient.data.local.LocalDataSource;
import at.apa.pdfwlclient.data.model.api.IssueResponse;
import at.apa.pdfwlclient.debug.DebugInfoStore;
import at.apa.pdfwlclient.download.DialogView;
import at.apa.pdfwlclient.download.DownloadManager;
import at.apa.pdfwlclient.ui.BaseFragment;
import at.apa.pdfwlclient.ui.authentification.AuthActivity;
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreenActivity;
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceBottomSheetFragment;
import at.apa.pdfwlclient.ui.main.BaseMainFragment;
import at.apa.pdfwlclient.util.AppPreferences;
import at.apa.pdfwlclient.util.AppUtils;
import at.apa.pdfwlclient.util.ConnectivityChecker;
import at.apa.pdfwlclient.util.DeviceIdStore;
import at.apa.pdfwlclient.util.HtmlProcessor;
import at.apa.pdfwlclient.util.StringUtils;
import at.apa.pdfwlclient.util.ToastUtils;
import at.krone.epaper.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import javax.inject.Inject;

import k.a.a;

public class ShelfSubmutationsDialog extends AppCompatDialogFragment implements SubMutationsView, SubMutationsFragment,
        DialogView {

    /**
     * These fields are filled in onCreate from the parent fragment's component; if that component
     * is null they stay null.
     */
    @Inject
    SubMutationsPresenter presenter;

    @Inject
    IssueAdapter issueAdapter;

    @Inject
    LocalDataSource localDataSource;

    @Inject
    ConnectivityChecker sizeHelper;

    @Inject
    DownloadManager issueController;

    @Inject
    DeviceIdStore navigator;

    @Inject
    DebugInfoStore debugNavigator;

    @Inject
    HtmlProcessor authHelper;

    @Inject
    AppPreferences dateFormatter;

    @Inject
    AnalyticsTracker analyticsTracker;

    /**
     * ButterKnife sets these in onCreateView; before that they are null.
     */
    @BindView(R.id.submutations_recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.submutations_root)
    ConstraintLayout root;

    @BindView(R.id.close_button)
    ImageButton mCloseButton;

    @BindView(R.id.submutations_title)
    TextView tvTitle;

    @BindView(R.id.submutations_downloadall)
    Button layoutLoadAll;

    /**
     * showForIssue writes parentFragmentTag and issue, and onSaveInstanceState saves them so they
     * survive recreation. parentFragment is looked up again from the tag in onCreate.
     */
    private String parentFragmentTag;
    private IssueResponse issue;
    private Fragment parentFragment;
    /**
     * Stops showForIssue from showing a second copy; onDestroyView sets it back to false.
     */
    private boolean isDialogShown = false;
    /**
     * Set in onCreateDialog and returned by the overridden getDialog, which therefore returns null
     * before onCreateDialog has run.
     */
    private Dialog dialog;
    private ProgressDialog progressDialog;

    public ShelfSubmutationsDialog() {
    }

    /**
     * Request code 3070 must match the check in onActivityResult, which passes the auth result to
     * sizeHelper.
     */
    private void openAuthActivity(String url, String authData) throws Exception {
        Intent intent = AuthActivity.createIntent(getActivity(), authData, url);
        startActivityForResult(intent, 3070);
    }

    /**
     * Finds the opening fragment by the tag given to showForIssue; parentFragment becomes null
     * when no fragment has that tag.
     */
    private void findParentFragment() {
        FragmentManager fm = getFragmentManager();
        fm.beginTransaction();
        parentFragment = fm.findFragmentByTag(parentFragmentTag);
    }

    public void showForIssue(FragmentManager fm, IssueResponse clickedIssue, String parentFragmentTag) {
        this.parentFragmentTag = parentFragmentTag;
        this.issue = clickedIssue;

        // A second call while the dialog is up only replaces the stored issue and tag; it does not
        // show the dialog again.
        if (!isDialogShown) {
            isDialogShown = true;
            show(fm, "ShelfSubmutationsDialog_FLAG");
        } else {
            a.i("initDialogFragment: already added, do not open second dialog...");
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void handleInvalidAboException(String url, String authData, String number, String date) {
        a.i("handleInvalidAboException");

        // If no auth URL is stored, whether null or empty, the user only gets the not-authorized
        // guidance sheet, and no token is fetched.
        if (StringUtils.isNullOrEmpty(localDataSource.getAuthUrl())) {
            UserGuidanceBottomSheetFragment
                    .newInstance(UserGuidanceBottomSheetFragment.GuidanceType.USERGUIDANCE_SHOW_NOTAUTHORIZED)
                    .showSheet(getActivity().getSupportFragmentManager(), "ShelfSubmutationsDialog");
        } else {
            // The token is fetched off the main thread and the auth screen opened with it; a failed
            // fetch is logged.
            authHelper.fetchAuthToken(authData, number, date)
                    .A(g.a.h0.a.b())
                    .t(g.a.z.b.a.a())
                    .F(g.a.h0.a.b())
                    .y(token -> openAuthActivity(url, token), throwable -> a.d(throwable));
        }
    }

    @Override
    public void showToastResId(int stringResId) {
        ToastUtils.showMessage(getActivity(), stringResId);
    }

    @Override
    public void onIssueSelected(IssueResponse clickedIssue) {
        // The selection is tracked before the issue is passed to issueController.
        analyticsTracker.trackEvent(AnalyticsEvent.IssueSelectedByUser, clickedIssue);
        issueController.handleIssueSelected(clickedIssue);
    }

    @Override
    public Context getContextFromMvp() {
        return getActivity();
    }

    @Override
    public void openDebugInfo(IssueResponse clickedIssue) {
        // Stores the issue in debugNavigator, then starts the debug screen with its id, its
        // readable flag and false.
        debugNavigator.setIssue(clickedIssue);
        DebugInfoScreenActivity.start(getContext(), clickedIssue.getIssueId(), clickedIssue.isReadable(), false);
    }

    @Override
    public Dialog getDialog() {
        // Returns the dialog built in onCreateDialog; lines there and in onActivityCreated depend
        // on this.
        return dialog;
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showText(getActivity(), msg);
    }

    @Override
    public void showIssues(List<IssueResponse> mutations) {

        // The title uses the first entry's issue name, so mutations must hold at least one
        // element; get(0) throws IndexOutOfBoundsException on an empty list. The date comes from
        // the stored issue, not from the list.
        tvTitle.setText(mutations.get(0).getIssueName()
                + ", "
                + dateFormatter.formatDate(issue.getIssueDate())
                + " "
                + getString(R.string.shelf_submutations_title));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(issueAdapter);

        // Spaces the cards by 8 dp, converted to pixels by sizeHelper, and gives the edge items a
        // double outer margin. If dpToPx(8) returns 24 and there are 5 items, position 0 gets left
        // 48, right 24 and bottom 24. Position 4 gets left 24 and right 48, and the rest get 24 on
        // both sides. With a single item, only the position-0 branch applies.
        RecyclerView.ItemDecoration spacesItemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(final Rect outRect, final View view, RecyclerView parent, RecyclerView.State itemState) {
                a.a("ItemDecoration.getItemOffsets()");
                int itemCount = itemState.getItemCount();
                final int position = parent.getChildAdapterPosition(view);
                final int offsetDp = sizeHelper.dpToPx(8);

                if (position == 0) {
                    outRect.set(offsetDp * 2, 0, offsetDp, offsetDp);
                } else if (position == --itemCount) {
                    outRect.set(offsetDp, 0, offsetDp * 2, offsetDp);
                } else {
                    outRect.set(offsetDp, 0, offsetDp, offsetDp);
                }
            }
        };

        mRecyclerView.addItemDecoration(spacesItemDecoration);

        // update the UI
        issueAdapter.reset();
        issueAdapter.setItems(this, mutations);

        // The download-all button appears only when localDataSource reports it enabled.
        if (!localDataSource.isLoadAllEnabled()) {
            layoutLoadAll.setVisibility(View.GONE);
        } else {
            layoutLoadAll.setVisibility(View.VISIBLE);
        }

        // The root was hidden in onCreateView and becomes visible only once a list has been bound.
        root.setVisibility(View.VISIBLE);

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showErrorResId(int stringResId) {
        ToastUtils.showError(getActivity(), stringResId);
    }

    @Override
    public void onEmptyCallback() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the window's animation style; this relies on getDialog already returning the dialog
        // built in onCreateDialog.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.SubmutationsDialog_slide_animation;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        a.f("onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Only the auth screen's request code is handled; other results are ignored.
        if (requestCode == 3070) {
            sizeHelper.handleAuthResult(requestCode, resultCode, data, getActivity(), issueController);
        }
    }

    @OnClick(R.id.submutations_downloadall)
    public void onButtonAllClick() {
        // Only a BaseMainFragment parent can start the download. With any other parent, or none,
        // the click does nothing and the dialog stays open. dismissAllowingStateLoss also works
        // after state has been saved.
        if (parentFragment != null && parentFragment instanceof BaseMainFragment) {
            final BaseMainFragment fragment = (BaseMainFragment) parentFragment;
            fragment.downloadAll(issue);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle state) {
        a.f("onCreate");
        super.onCreate(state);

        // After recreation, the issue and the parent tag come back under the keys written in
        // onSaveInstanceState; the key strings must match there.
        if (state != null) {
            issue = org.parceler.Parcels.unwrap(state.getParcelable("shelfissue"));
            parentFragmentTag = state.getString("mParentFragmenTag");
        }

        findParentFragment();

        // Root fragment of dialog needs to set dependency injection
        BaseFragment baseFragment = (BaseFragment) this.parentFragment;
        // If the parent's component is null, injection is skipped and the dialog is dismissed.
        if (baseFragment.fragmentComponent() != null) {
            baseFragment.fragmentComponent().inject(this);
        } else {
            a.i("ShelfSubmutationsDialog fragmentComponent() returns null, dismiss dialog");
            dismiss();
        }

        // presenter and issueController stay null when injection was skipped, hence these checks
        // before attaching.
        if (presenter != null) {
            presenter.attachView(this);
        }

        if (issueController != null) {
            issueController.attachView(this);
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        a.f("onCreateDialog");
        dialog = new Dialog(getActivity(), R.style.AppCompatSubmutationsDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getDialog() returns the field assigned just above, so this line depends on that order.
        getDialog().getWindow().getAttributes().gravity = Gravity.TOP;

        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(getContext(), R.color.submutations_background));
        // The background colour is drawn below a top inset taken from sizeHelper.getTopInset(), so
        // that strip is left without it.
        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, 0, sizeHelper.getTopInset(), 0, 0);

        dialog.getWindow().setBackgroundDrawable(insetDrawable);

        // Created along with the dialog; showIssues dismisses it once a list has been bound.
        progressDialog = AppUtils.createProgressDialog(getActivity());
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        a.f("onCreateView");
        View rootView = inflater.inflate(R.layout.dialog_submutations_new, container, false);
        ButterKnife.bind(this, rootView);
        // Hidden until showIssues has bound a list.
        root.setVisibility(View.GONE);

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        a.f("onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        issueAdapter.cleanup();
        // Reset so that showForIssue can show the dialog again. presenter and issueController are
        // detached only if injection set them.
        isDialogShown = false;

        // If dialog gets removed, unbind everything
        if (presenter != null) {
            presenter.detachView();
        }

        issueAdapter.cleanup();

        if (issueController != null) {
            issueController.detachView();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        a.f("onDismiss");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the dialog loads the submutations again.
        presenter.loadSubmutations(issue);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match those read back in onCreate; the issue is wrapped with Parceler so
        // it fits in the Bundle.
        outState.putParcelable("shelfissue", org.parceler.Parcels.wrap(issue));
        outState.putString("mParentFragmenTag", parentFragmentTag);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            // Set in onStart, once the window exists: full width, and a height that follows the
            // content.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        a.f("onViewCreated");
        // Tracks the opening with the issue given to showForIssue or restored in onCreate.
        analyticsTracker.trackEvent(AnalyticsEvent.OpenSubissue, issue);
    }

    @Override
    public void updateSubmutations(String issueId, boolean isDownloading) {
        // Passes the download state for issueId, together with the list view, to the adapter.
        issueAdapter.updateItem(mRecyclerView, issueId, isDownloading);
    }
}
