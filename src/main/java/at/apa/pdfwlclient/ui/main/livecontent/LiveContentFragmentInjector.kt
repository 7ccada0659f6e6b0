/*
 * Fills a LiveContentFragment's injected fields from the component: first the base fragment's
 * fields, then liveContentPresenter.
 */
package at.apa.pdfwlclient.ui.main.livecontent

import app.common.injectMainBaseFragment
import app.feed.FeedActivityComponent
import app.livecontent.LiveContentViewModel

/**
 * The members injection of [LiveContentFragment] (Dagger's members injector of the fragment
 * component): MainBaseFragment's fields, then the tab's presenter (ComponentProvider 1/15).
 */
fun FeedActivityComponent.inject(fragment: LiveContentFragment) {
    injectMainBaseFragment(fragment)
    // A provider result of another type makes this cast throw ClassCastException.
    fragment.liveContentPresenter = componentHolder.provider15.get() as LiveContentViewModel
}
