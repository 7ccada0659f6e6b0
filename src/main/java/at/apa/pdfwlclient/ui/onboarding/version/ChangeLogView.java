/*
 * Receives the outcome of loading the changelog: the parsed ChangeLog on success, or a failure
 * call that carries no cause.
 */
package at.apa.pdfwlclient.ui.onboarding.version;

import at.apa.pdfwlclient.data.model.version.ChangeLog;

/**
 * The view OnboardingVersionPresenter attaches to: it gets the loaded changelog, or hears that it
 * could not be loaded.
 */
public interface ChangeLogView {
    void onChangelogFetched(ChangeLog changelog);

    void onChangelogFetchingFailed();
}
