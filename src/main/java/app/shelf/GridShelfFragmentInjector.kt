package app.shelf

import app.adapters.IssueItemAdapterFactory
import app.common.IssueDetailPresenter
import app.feed.FeedActivityComponent
import app.issue.open.IssueOpenController

/**
 * The members injection of [GridShelfFragment] (Dagger's members injector of the fragment
 * component): MainBaseFragment's fields, then the issue tile adapter factory (fragment provider
 * 4), the tab's presenter (ComponentProvider 1/18) and the assets helper.
 */
fun FeedActivityComponent.inject(fragment: GridShelfFragment) {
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
    fragment.issueItemAdapterFactory = issueItemAdapterFactoryProvider.get() as IssueItemAdapterFactory
    fragment.gridShelfPresenter = componentHolder.provider18.get() as GridShelfPresenter
    fragment.assetsHelper = appComponent.assetsHelperProvider.get()
}
