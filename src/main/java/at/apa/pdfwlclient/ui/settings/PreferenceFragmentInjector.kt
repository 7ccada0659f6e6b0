/*
 * Fills in the settings fragment's dependencies. Each app-wide helper comes from its provider in
 * the app component, and a new presenter is built on every call. It must run before the fragment
 * reads any of these fields.
 */
package at.apa.pdfwlclient.ui.settings

import app.feed.FeedActivityComponent
import prefs.PreferenceFragmentPresenter

/**
 * The members injection of [PreferenceFragment] (Dagger's members injector of the fragment
 * component): the app-wide helpers from the app component and the screen's presenter. The
 * fragment's CrashlyticsKeys field has no binding in the app component and nothing on the screen
 * reads it, so it stays unset.
 */
fun FeedActivityComponent.inject(fragment: PreferenceFragment) {
    fragment.mDataManager = appComponent.dataManagerProvider.get()
    // Built directly, not taken from a provider, so each injected fragment gets a presenter of its
    // own.
    fragment.mPreferenceFragmentPresenter = PreferenceFragmentPresenter()
    fragment.mPreferencesHelper = appComponent.preferenceStoreProvider.get()
    fragment.mDeviceHelper = appComponent.deviceHelperProvider.get()
    fragment.mUrlHelper = appComponent.urlHelperProvider.get()
    fragment.mAssetsHelper = appComponent.assetsHelperProvider.get()
    fragment.clientSettingsHelper = appComponent.clientSettingsHelperProvider.get()
    fragment.mViewerHelper = appComponent.aboLoginManagerProvider.get()
    fragment.statsManager = appComponent.statisticsManagerProvider.get()
    fragment.mStorageHelper = appComponent.billingManagerProvider.get()
    fragment.privacyManager = appComponent.privacyManagerProvider.get()
}
