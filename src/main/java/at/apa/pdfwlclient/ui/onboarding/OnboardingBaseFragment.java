/*
 * Gives every onboarding page the same lifecycle. onCreateView inflates getLayoutId's layout and
 * binds it with ButterKnife, onViewCreated then calls setupViews, and onDestroyView releases the
 * binding. A lost connection is forwarded to showNoConnection, and logExit calls onExit. Those two
 * hooks and setupViews do nothing unless a page overrides them.
 */
package at.apa.pdfwlclient.ui.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.events.ConnectionChangedEvent;
import app.mvp.BaseFragment;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import state.AppDispatchers;

/**
 * A page of OnboardingActivity's pager: it inflates its layout and binds its views with its
 * ButterKnife binding, lets the page set them up, shows its offline state while the connection is
 * down, and is told when the user leaves it (logExit).
 */
public abstract class OnboardingBaseFragment extends BaseFragment {

    /**
     * Set in onCreateView and used in onDestroyView, so it lives exactly as long as the page's
     * view.
     */
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after binding, so overrides can use the bound fields.
        setupViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields, so the fragment keeps no reference to its
        // destroyed view.
        unbinder.unbind();
    }

    /** Sets up the bound views; the pages that need it override it. */
    protected void setupViews() {
    }

    /** The user leaves the page (the next one is selected, or the onboarding ends on it). */
    protected void logExit() {
        onExit();
    }

    protected void onExit() {
    }

    @Override
    public void onNoInternetConnection() {
        super.onNoInternetConnection();
        showNoConnection();
    }

    /** Shows the page's offline state; the pages that have one override it. */
    protected void showNoConnection() {
    }

    /** Whether the app has a connection, as NetworkHelper last reported it. */
    protected boolean isOnline() {
        ConnectionChangedEvent state = AppDispatchers.INSTANCE.getConnectionState().getValue();
        // Before any connection state has been published the value is null, and the page counts as
        // offline.
        return state != null && state.isWithInternet();
    }
}
