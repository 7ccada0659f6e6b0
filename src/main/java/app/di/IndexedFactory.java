/*
 * Builds IssueItemAdapter instances. It passes the caller's five values straight through and fills
 * the rest from the app component's providers, plus a Fragment from the owning component. The
 * stored provider must be a ComponentProvider, whose component and owner fields supply these
 * dependencies. Each create call asks every provider again, so whether adapters share helper
 * instances depends on how those providers are wrapped.
 */
package app.di;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.adapters.IssueItemAdapterFactory;

import app.component.DialogFragmentComponent;

import app.download.IssueLoader;

import app.feed.FeedActivityComponent;

import app.issues2.IssueItemAdapter;
import app.issues2.IssueItemType;

import app.push.Widget;

import app.settings.AssetsHelper;
import app.settings.PreferenceStore;

import app.util.DateHelper;
import app.util.DeviceHelper;
import app.util.ViewHelper;


public final class IndexedFactory implements IssueItemAdapterFactory {
    /**
     * The index is not checked at construction. A wrong index only shows up in create, as a
     * ClassCastException on the owner cast.
     */
    public final int index;
    public final dagger.internal.Provider<Object> provider;

    public IndexedFactory(dagger.internal.Provider<Object> provider, int index) {
        this.provider = provider;
        this.index = index;
    }

    @Override
    public final IssueItemAdapter create(IssueItemType issueItemType, int sharedJobId, int issueJobId, int selectedIssueTileColor, Widget widget) {
        // Index 0 takes the fragment from a DialogFragmentComponent, and every other index from a
        // FeedActivityComponent (the fragment component). Both build the same adapter otherwise.
        switch (index) {
            case 0: {
                // This throws ClassCastException if the factory was given any provider other than
                // a ComponentProvider.
                ComponentProvider componentProvider = (ComponentProvider)this.provider;
                AppComponent appComponent = componentProvider.component;
                Context context = appComponent.getAppContext();
                DialogFragmentComponent dialogFragmentComponent = (DialogFragmentComponent)componentProvider.owner;
                // This fragmentHolder already yields a Fragment, so unlike the default branch it
                // needs no cast.
                Fragment fragment = dialogFragmentComponent.fragmentHolder.get();
                DeviceHelper deviceHelper = (DeviceHelper)appComponent.deviceHelperProvider.get();
                AssetsHelper assetsHelper = (AssetsHelper)appComponent.assetsHelperProvider.get();
                DateHelper dateHelper = (DateHelper)appComponent.dateHelperProvider.get();
                PreferenceStore preferenceStore = (PreferenceStore)appComponent.preferenceStoreProvider.get();
                IssueLoader issueLoader = (IssueLoader)appComponent.issueLoaderProvider.get();
                ViewHelper viewHelper = (ViewHelper)appComponent.viewHelperProvider.get();
                // The argument order must match the IssueItemAdapter constructor exactly. The
                // caller's values come first, then the context, the fragment and the helpers.
                return new IssueItemAdapter(issueItemType, sharedJobId, issueJobId, selectedIssueTileColor, widget, context, fragment, deviceHelper, assetsHelper, dateHelper, preferenceStore, issueLoader, viewHelper);
            }
            default: {
                ComponentProvider componentProvider = (ComponentProvider)this.provider;
                AppComponent appComponent = componentProvider.component;
                Context context = appComponent.getAppContext();
                FeedActivityComponent fragmentComponent = (FeedActivityComponent)componentProvider.owner;
                // fragmentHolder must hold an InstanceFactory yielding a Fragment.
                Fragment fragment = (Fragment)fragmentComponent.fragmentHolder.get();
                DeviceHelper deviceHelper = (DeviceHelper)appComponent.deviceHelperProvider.get();
                AssetsHelper assetsHelper = (AssetsHelper)appComponent.assetsHelperProvider.get();
                DateHelper dateHelper = (DateHelper)appComponent.dateHelperProvider.get();
                PreferenceStore preferenceStore = (PreferenceStore)appComponent.preferenceStoreProvider.get();
                IssueLoader issueLoader = (IssueLoader)appComponent.issueLoaderProvider.get();
                ViewHelper viewHelper = (ViewHelper)appComponent.viewHelperProvider.get();
                return new IssueItemAdapter(issueItemType, sharedJobId, issueJobId, selectedIssueTileColor, widget, context, fragment, deviceHelper, assetsHelper, dateHelper, preferenceStore, issueLoader, viewHelper);
            }
        }
    }
}
