package app.di;

import android.content.Context;

import androidx.fragment.app.C_2;

import adapters.IssueItemAdapterFactory;

import app.download.IssueLoader;

import app.feed.FeedParser;

import app.issues2.IssueItemAdapter;
import app.issues2.IssueItemType;

import app.push.Widget;

import app.settings.AssetsHelper;
import app.settings.PreferenceStore;

import app.util.DateHelper;
import app.util.DeviceHelper;
import app.util.ViewHelper;

import dialogs.DialogFragmentComponent;

/**
 * provider must be a ComponentProvider whose arg type matches index. Otherwise create throws
 * ClassCastException.
 */
public final class IndexedFactory implements IssueItemAdapterFactory {
    public final int index;
    public final providers.InstanceProvider provider;

    public IndexedFactory(providers.InstanceProvider provider, int index) {
        this.provider = provider;
        this.index = index;
    }

    @Override
    public final IssueItemAdapter create(IssueItemType issueItemType, int sharedJobId, int issueJobId, int selectedIssueTileColor, Widget widget) {
        // Index 0 takes the fragment from a DialogFragmentComponent, and every other index from a
        // FeedParser. Both build the same adapter otherwise.
        switch (index) {
            case 0: {
                ComponentProvider componentProvider = (ComponentProvider)this.provider;
                AppComponent appComponent = componentProvider.owner;
                Context context = appComponent.getAppContext();
                DialogFragmentComponent dialogFragmentComponent = (DialogFragmentComponent)componentProvider.arg;
                C_2 fragment = (C_2)((providers.InstanceProvider)dialogFragmentComponent.fragment).get();
                // Helpers are fetched from the app providers on every create, not held by this
                // factory.
                DeviceHelper deviceHelper = (DeviceHelper)appComponent.deviceHelperProvider.get();
                AssetsHelper assetsHelper = (AssetsHelper)appComponent.assetsHelperProvider.get();
                DateHelper dateHelper = (DateHelper)appComponent.dateHelperProvider.get();
                PreferenceStore preferenceStore = (PreferenceStore)appComponent.preferenceStoreProvider.get();
                IssueLoader issueLoader = (IssueLoader)appComponent.issueLoaderProvider.get();
                ViewHelper viewHelper = (ViewHelper)appComponent.viewHelperProvider.get();
                return new IssueItemAdapter(issueItemType, sharedJobId, issueJobId, selectedIssueTileColor, widget, context, fragment, deviceHelper, assetsHelper, dateHelper, preferenceStore, issueLoader, viewHelper);
            }
            default: {
                ComponentProvider componentProvider = (ComponentProvider)this.provider;
                AppComponent appComponent = componentProvider.owner;
                Context context = appComponent.getAppContext();
                FeedParser feedParser = (FeedParser)componentProvider.arg;
                // itemTitle must hold an InstanceProvider yielding a C_2.
                C_2 fragment = (C_2)((providers.InstanceProvider)feedParser.itemTitle).get();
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
