/*
 * Sends each value a flow emits to one receiver, and the constructor's `kind` picks how the value
 * is read and where it goes. The receiver can be a float holder, a subscription-code screen, a
 * Compose interaction list, a channel producer, a search view model, a capture slot that stops the
 * flow, a top-article widget or a search screen's result list. The adapter keeps no state of its
 * own: every effect lands on `target`. The file-level suppression lets this code use the
 * coroutines library's internal `AbortFlowException`.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dispatch3

import android.animation.LayoutTransition
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.IssueDetailPresenter
import app.common.MainBaseFragment
import app.common.ShelfView
import app.data2.MaintenanceManager
import app.events.AppEvent
import app.events.ConnectionChangedEvent
import app.events.DeletedStatusEvent
import app.events.DownloadFailedEvent
import app.events.FullyDownloadedEvent
import app.events.GoToLiveContent
import app.events.GoToMyIssues
import app.events.GoToNewsTicker
import app.events.HideLoading
import app.events.HideProgress
import app.events.IsReadableEvent
import app.events.IssueEvent
import app.events.MaintenanceUiEvent
import app.events.NavigationEvent
import app.events.NavigationHolder
import app.events.OpenAuthView
import app.events.ShowError
import app.events.ShowLoading
import app.events.ShowMessage
import app.guidance.PageChangeDispatcher
import app.issue.open.IssueDownloadManager
import timber.log.Timber
import app.model.api.MesStatusResponse
import app.mvp.BaseFragment
import app.mvp.CallbackDispatcher
import app.push.BookmarkItem
import app.search.SearchPresenter
import app.search.SearchResult
import app.search.SearchView
import app.slideshow.SlideShowLoaded
import app.slideshow.SlideshowAdapter
import app.state.SearchState
import app.state.SearchViewModel
import app.ui.AboCodeCompleted
import app.ui.AboCodeError
import app.ui.AboCodeFragment
import app.ui.AboCodeList
import app.ui.AboCodeViewEvent
import app.ui3.ActionConfirm
import app.ui3.ActionDismiss
import app.ui3.ActionOk
import app.ui3.AppStateEvent
import app.ui3.BaseActivity
import app.ui3.BaseEvent
import app.ui3.BaseUiFragment
import app.ui3.ConnectedEvent
import app.ui3.ConnectionEvent
import app.ui3.ConnectionStateEvent
import app.ui3.LoginEvent
import app.ui3.MaintenanceEvent
import app.ui3.MessageLabel
import app.ui3.NoneEvent
import app.ui3.ShowSnackBarEvent
import app.ui3.TextMessage
import app.util.ClickDispatcher
import app.util.ViewVisibilityRunnable
import app.util.logDebug
import app.util.logWarn
import app.util.showActionSnackbar
import app.util.showActivitySnackbar
import app.bookmarks.BookmarksFragment
import app.bookmarks.BookmarksRepository
import app.bookmarks.BookmarksView
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewTopArticle
import at.apa.pdfwlclient.ui.search.SearchActivity
import at.apa.pdfwlclient.ui.slideshow.SlideshowActivity
import at.apa.pdfwlclient.ui.splash.SplashActivity
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException
import kotlin.jvm.internal.Ref

/**
 * `kind` and `target` must match the cast each branch makes, because a mismatched pair throws
 * ClassCastException on the first emit. A `kind` with no branch, such as 2 or 4, ignores every
 * value.
 */
class CollectorAdapter(val kind: Int, val target: Any) : FlowCollector<Any?> {

    /**
     * Each emitted value runs on the collecting coroutine, and only kind 5 can suspend here.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> { // FloatSink
                // Any Number is accepted and narrowed, so an Int 3 is stored as 3.0f.
                val f = (value as Number).toFloat()
                val sink = target as FloatSink
                sink.holder.value = f
            }
            1 -> { // AboCodeFragment
                val event = value as AboCodeViewEvent
                val fragment = target as AboCodeFragment
                when (event) {
                    is AboCodeCompleted -> {
                        // The voucher's validity is formatted with the activity and the fragment's
                        // date helper, and the result is posted as a message through
                        // `MaintenanceUiEvent`.
                        val dateText =
                            event.voucher.formatValidity(fragment.requireActivity(), fragment.dateUtil)
                        MaintenanceUiEvent.post(ShowMessage(dateText))
                        // The issue id goes back to the calling activity under "BUNDLE_ISSUE_ID".
                        // The result is set before `finish()` so that it is delivered with the
                        // closing activity.
                        if (fragment.issueId != null) {
                            val intent = Intent().apply { putExtra("BUNDLE_ISSUE_ID", fragment.issueId) }
                            fragment.requireActivity().setResult(3085, intent)
                        }
                        fragment.requireActivity().finish()
                    }
                    is AboCodeError -> {
                        // The progress indicator is hidden first, and the error text is then shown
                        // as a snackbar with an OK action through the fragment's view model.
                        fragment.setProgressVisible(false)
                        fragment.viewModel.post(ShowSnackBarEvent(TextMessage(event.message), ActionOk))
                    }
                    is AboCodeList -> {
                        // The list is stored even when it is empty, but the recycler view is only
                        // set up when there are codes, so an empty list leaves it untouched.
                        fragment.aboCodeList = event.aboCodes
                        if (fragment.aboCodeList.isNotEmpty()) {
                            fragment!!.binding!!.recyclerView.apply {
                                setHasFixedSize(true)
                                layoutManager = LinearLayoutManager(fragment.activity)
                            }
                            fragment.aboCodeAdapter.apply {
                                // Items and the row layout are given to the adapter before the
                                // adapter is attached to the recycler view.
                                items = fragment.aboCodeList
                                itemLayoutId = R.layout.item_abocode_card
                            }
                            fragment!!.binding!!.recyclerView.apply {
                                adapter = fragment.aboCodeAdapter
                            }
                        }
                    }
                }
            }
            3 -> { // SnapshotStateList<Interaction>
                val event = value as Interaction
                @Suppress("UNCHECKED_CAST")
                val list = target as SnapshotStateList<Interaction>

                // Every end event removes the start event it points to, so the list holds only the
                // interactions still active. For example, Press then Release leaves it empty,
                // while Hover Enter then Press leaves two entries. Interaction types not listed
                // here are ignored.
                when (event) {
                    is HoverInteraction.Enter -> {
                        list.add(event)
                    }
                    is HoverInteraction.Exit -> {
                        list.remove(event.enter)
                    }
                    is FocusInteraction.Focus -> {
                        list.add(event)
                    }
                    is FocusInteraction.Unfocus -> {
                        list.remove(event.focus)
                    }
                    is PressInteraction.Press -> {
                        list.add(event)
                    }
                    is PressInteraction.Release -> {
                        list.remove(event.press)
                    }
                    is PressInteraction.Cancel -> {
                        list.remove(event.press)
                    }
                }
            }
            5 -> { // ProducerScope
                @Suppress("UNCHECKED_CAST")
                (target as ProducerScope<Any?>).send(value)
            }
            9 -> { // SearchViewModel
                val state = value as SearchState
                val viewModel = target as SearchViewModel
                // Each emitted state replaces the previous one, so the latest emission wins.
                viewModel.state.set(state)
            }
            10 -> { // Ref.ObjectRef: keeps the value and stops the flow
                @Suppress("UNCHECKED_CAST")
                (target as Ref.ObjectRef<Any?>).element = value
                // Throwing stops the upstream flow after this first value. Passing `this` as owner
                // lets the collecting code recognise its own abort and keep the value stored in
                // the ref.
                throw AbortFlowException(this)
            }
            11 -> { // WidgetViewTopArticle
                val event = value as IssueEvent
                val widgetView = target as WidgetViewTopArticle
                when (event) {
                    is DeletedStatusEvent -> {
                        Timber.d(
                            "WidgetViewTopArticle (${widgetView.widget.widgetId}) -> IssueEvent.DeletedStatus issueIds: ${event.issueIds}"
                        )
                        // Every deleted issue id is marked unread in the widget's adapter, one
                        // call per id.
                        for (s in event.issueIds) {
                            widgetView.topArticlesAdapter.updateIssueReadState(s, false)
                        }
                    }
                    is IsReadableEvent -> {
                        Timber.d("WidgetViewTopArticle (${widgetView.widget.widgetId}) -> IssueEvent.IsReadable -> issueId=${event.issue.issueId}")
                        // A readable issue is marked read by its id, and other IssueEvent types
                        // fall through with no effect.
                        widgetView.topArticlesAdapter.updateIssueReadState(event.issue.issueId, true)
                    }
                }
            }
            15 -> { // SearchPresenter
                val event = value as IsReadableEvent
                val presenter = target as SearchPresenter
                Timber.d("IssueEvent.IsReadable -> (SearchPresenter) issueId=${event.issue.issueId}")
                // When the presenter returns no view, the event is dropped without any change.
                val searchView = presenter.getView() as SearchView?
                if (searchView != null) {
                    val issueId = event.issue.issueId
                    // The view is assumed to be the search activity itself, so its results adapter
                    // can be reached directly.
                    val activity = searchView as SearchActivity
                    val adapter = activity.resultsAdapter
                    if (adapter != null) {
                        // Every result whose issue id matches is marked selected and only its row
                        // is redrawn. For example, matches at positions 0 and 4 give
                        // `notifyItemChanged(0)` and `notifyItemChanged(4)`.
                        adapter.items.forEachIndexed { i, result ->
                            val searchResult = result as SearchResult
                            if (searchResult.issueId == issueId) {
                                searchResult.selected = true
                                adapter.notifyItemChanged(i)
                            }
                        }
                    }
                }
            }
        }
    }
}
