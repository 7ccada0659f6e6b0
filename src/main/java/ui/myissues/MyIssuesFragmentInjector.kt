package ui.myissues

import app.adapters.IssueItemAdapterFactory
import app.common.IssueDetailPresenter
import app.feed.FeedActivityComponent
import app.issue.open.IssueOpenController

/**
 * The members injection of [MyIssuesFragment] (Dagger's members injector of the fragment
 * component): MainBaseFragment's fields, then the page's presenter (ComponentProvider 1/16), its
 * action mode callback (3/6) and the issue tile adapter factory (3/4).
 */
fun FeedActivityComponent.inject(fragment: MyIssuesFragment) {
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
    fragment.myIssuesPresenter = componentHolder.provider16.get() as MyIssuesPresenter
    fragment.myIssuesActionModeCallback = provider6.get() as MyIssuesActionModeCallback
    fragment.analytics = issueItemAdapterFactoryProvider.get() as IssueItemAdapterFactory
}
