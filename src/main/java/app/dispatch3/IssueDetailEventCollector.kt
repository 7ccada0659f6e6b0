/*
 * Turns each general AppEvent into UI changes on the presenter's view. Loading events lock or free
 * the main drawer, and errors and messages appear as messages. Every event, of whatever kind, then
 * goes to the view's showShelves. target must be an IssueDetailPresenter.
 */
package app.dispatch3

import app.common.IssueDetailPresenter
import app.common.MainBaseFragment
import app.common.ShelfView
import state.AppEvent
import state.HideLoading
import state.HideProgress
import state.ShowError
import state.ShowLoading
import state.ShowMessage
import timber.log.Timber
import app.mvp.BaseFragment
import at.apa.pdfwlclient.ui.main.MainActivity
import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows the general events on a shelf screen (IssueDetailPresenter). Kind 8 of the collectors R8 merged into CollectorAdapter.
 */
class IssueDetailEventCollector(val target: Any) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val generalEvent = value as AppEvent
        // The view is cast to BaseFragment and to ShelfView with plain casts, so a non-null view
        // must be both for those steps not to throw; the MainBaseFragment and MainActivity casts
        // are safe casts that just skip.
        val presenter = target as IssueDetailPresenter
        // Events arriving while the presenter has no attached view are dropped completely,
        // including the showShelves call below.
        if (presenter!!.isAttached) {
            Timber.v("GeneralEvent -> collect ${generalEvent} in ${(presenter.view as? BaseFragment)?.logTag}")
            // ShowLoading passes true, and both HideLoading and HideProgress pass false; ShowError
            // shows one fixed string resource, and unmatched events reach only showShelves.
            when (generalEvent) {
                is ShowLoading -> {
                    (presenter.view as? MainBaseFragment)?.requireActivity()?.let {
                        (it as? MainActivity)?.resetDrawerNavigation(true)
                    }
                }
                is HideLoading -> {
                    (presenter.view as? MainBaseFragment)?.requireActivity()?.let {
                        (it as? MainActivity)?.resetDrawerNavigation(false)
                    }
                }
                is HideProgress -> {
                    (presenter.view as? MainBaseFragment)?.requireActivity()?.let {
                        (it as? MainActivity)?.resetDrawerNavigation(false)
                    }
                }
                is ShowError -> {
                    (presenter.view as BaseFragment?)?.showMessageResource(2131951805)
                }
                is ShowMessage -> {
                    val message = generalEvent.message
                    // A ShowMessage with a null message shows nothing, yet the event still goes on
                    // to showShelves.
                    if (message != null) {
                        (presenter.view as BaseFragment?)?.showMessage(message)
                    }
                }
                else -> {}
            }
            (presenter.view as ShelfView?)?.showShelves(generalEvent)
        }
    }
}
