/*
 * Fills the fragment's injected fields in a fixed order. The shared MainBaseFragment fields come
 * first, then the tab's presenter, row adapter and assets helper. These last three are taken from
 * the component's loosely typed providers and cast to their field types.
 */
package app.calvitra

import app.common.injectMainBaseFragment
import app.feed.FeedActivityComponent

/**
 * The members injection of [CalviTraFragment] (Dagger's members injector of the fragment
 * component): MainBaseFragment's fields, then the tab's presenter (ComponentProvider 1/13), its
 * row adapter (3/3) and the assets helper.
 */
fun FeedActivityComponent.inject(fragment: CalviTraFragment) {
    injectMainBaseFragment(fragment)
    fragment.calviTraPresenter = componentHolder.provider13.get() as CalviTraPresenter
    fragment.calviTraRowAdapter = provider3.get() as CalviTraRowAdapter
    fragment.assetsHelper = appComponent.assetsHelperProvider.get()
}
