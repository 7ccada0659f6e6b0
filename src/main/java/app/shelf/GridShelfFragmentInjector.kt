/*
 * Fills the grid shelf fragment's injected fields by hand from the feed activity component. The
 * base fragment's fields come first through injectMainBaseFragment; then the adapter factory and
 * the presenter come from their providers with a cast, and the assets helper from the app
 * component.
 */
package app.shelf

import app.adapters.IssueItemAdapterFactory
import app.common.injectMainBaseFragment
import app.feed.FeedActivityComponent

/**
 * The members injection of [GridShelfFragment] (Dagger's members injector of the fragment
 * component): MainBaseFragment's fields, then the issue tile adapter factory (fragment provider
 * 4), the tab's presenter (ComponentProvider 1/18) and the assets helper.
 */
fun FeedActivityComponent.inject(fragment: GridShelfFragment) {
    injectMainBaseFragment(fragment)
    fragment.issueItemAdapterFactory = issueItemAdapterFactoryProvider.get() as IssueItemAdapterFactory
    fragment.gridShelfPresenter = componentHolder.provider18.get() as GridShelfPresenter
    fragment.assetsHelper = appComponent.assetsHelperProvider.get()
}
