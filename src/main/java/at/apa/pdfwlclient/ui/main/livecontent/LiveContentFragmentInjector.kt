package at.apa.pdfwlclient.ui.main.livecontent

import app.common.IssueDetailPresenter
import app.feed.FeedActivityComponent
import app.issue.open.IssueOpenController
import app.livecontent.LiveContentViewModel

/**
 * The members injection of [LiveContentFragment] (Dagger's members injector of the fragment
 * component): MainBaseFragment's fields, then the tab's presenter (ComponentProvider 1/15).
 */
fun FeedActivityComponent.inject(fragment: LiveContentFragment) {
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
    fragment.liveContentPresenter = componentHolder.provider15.get() as LiveContentViewModel
}
