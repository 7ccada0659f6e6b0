/*
 * Fills a MyIssuesFragment's injected fields from the activity component: the base fragment's
 * fields first, then one value from each of three providers.
 */
package ui.myissues

import app.adapters.IssueItemAdapterFactory
import app.common.injectMainBaseFragment
import app.feed.FeedActivityComponent

/**
 * The members injection of [MyIssuesFragment] (Dagger's members injector of the fragment
 * component): MainBaseFragment's fields, then the page's presenter (ComponentProvider 1/16), its
 * action mode callback (3/6) and the issue tile adapter factory (3/4).
 */
fun FeedActivityComponent.inject(fragment: MyIssuesFragment) {
    injectMainBaseFragment(fragment)
    // Each as-cast throws ClassCastException if its provider hands back a different type.
    fragment.myIssuesPresenter = componentHolder.provider16.get() as MyIssuesPresenter
    fragment.myIssuesActionModeCallback = provider6.get() as MyIssuesActionModeCallback
    fragment.analytics = issueItemAdapterFactoryProvider.get() as IssueItemAdapterFactory
}
