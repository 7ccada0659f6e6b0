/*
 * Assigns every field MainBaseFragment declares for injection. Most fields come from the
 * application component's providers. Two come from the fragment component's own loosely typed
 * providers and are cast to their field types. get() is called once per field, so whether a field
 * shares an instance with other fragments depends on that provider's scoping.
 */
package app.common

import app.feed.FeedActivityComponent
import app.issue.open.IssueOpenController

/**
 * MainBaseFragment's members injection (the fields every tab takes from the fragment component): each
 * tab's inject runs it first, as a members injector injects the supertype's fields before its own.
 */
fun FeedActivityComponent.injectMainBaseFragment(fragment: MainBaseFragment) {
    fragment.viewUtil = appComponent.viewHelperProvider.get()
    fragment.mainBaseFragmentPresenter = componentHolder.provider11.get() as IssueDetailPresenter
    fragment.navigationHandler = appComponent.issueOpenManagerProvider.get()
    fragment.preferencesHelper = appComponent.preferenceStoreProvider.get()
    fragment.statsManager = appComponent.statisticsManagerProvider.get()
    fragment.authViewManager = appComponent.authFlowManagerProvider.get()
    fragment.maintenanceHandler = appComponent.dateHelperProvider.get()
    fragment.navigator = appComponent.dataManagerProvider.get()
    fragment.issueOpenActivityHandler = issueOpenControllerProvider.get() as IssueOpenController
    fragment.urlHelper = appComponent.urlHelperProvider.get()
}
