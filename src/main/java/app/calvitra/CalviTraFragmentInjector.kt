package app.calvitra

import app.common.IssueDetailPresenter
import app.feed.FeedActivityComponent
import app.issue.open.IssueOpenController

/**
 * The members injection of [CalviTraFragment] (Dagger's members injector of the fragment
 * component): MainBaseFragment's fields, then the tab's presenter (ComponentProvider 1/13), its
 * row adapter (3/3) and the assets helper.
 */
fun FeedActivityComponent.inject(fragment: CalviTraFragment) {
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
    fragment.calviTraPresenter = componentHolder.provider13.get() as CalviTraPresenter
    fragment.calviTraRowAdapter = provider3.get() as CalviTraRowAdapter
    fragment.assetsHelper = appComponent.assetsHelperProvider.get()
}
