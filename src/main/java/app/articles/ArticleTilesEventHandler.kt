/*
 * Turns each tiles event into an activity start, a view model change or a browser call, through
 * one if/else chain on the event's identity or type. Article, page and search requests build an
 * Intent with a Bundle of extras for the target screen. Links are routed by their case-insensitive
 * prefix to the in-app browser, with or without the simple flag, or to the external browser. Pin
 * changes go through the view model, and the ordered pin list is saved inside the state update.
 */
package app.articles

import android.content.Intent
import android.os.Bundle
import app.util.UrlHelper
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.articletiles.ArticleTilesActivity
import at.apa.pdfwlclient.ui.search.SearchActivity
import kotlinx.coroutines.flow.update
import timber.log.Timber

/**
 * What the article tiles screen ([captured], its activity) does with its events: a tile opens its
 * article in the article reader, a page opens in the PDF reader, ad links open in the browser,
 * pins are kept. Kind 2 of the lambdas R8 merged into app/dispatch4/DispatchLambda.
 */
class ArticleTilesEventHandler(val captured: Any?) : (ArticleTilesEvent?) -> Unit {

    /**
     * The captured value is cast on every call, so a handler built around anything but an
     * ArticleTilesActivity throws ClassCastException on its first event. A null event matches no
     * test and reaches the final else.
     */
    override fun invoke(p1: ArticleTilesEvent?) {
        val resolveArticleTilesEvent = captured as ArticleTilesActivity
        val event = p1
        Timber.d("ArticleTilesActivity -> resolveArticleTilesEvent event: $event")
        // Object events are matched with ==, which for a singleton object means identity; events
        // with data are matched with is.
        if (event == CloseEvent) {
            resolveArticleTilesEvent.finish()
        } else if (event is OpenArticleEvent) {
            val article = event.article
            val issueId = article.issueId
            val newsItemId = article.id
            val intent = Intent(resolveArticleTilesEvent, ArticleReaderActivity::class.java)
            val extras = Bundle()
            // The string keys are the only link to the article reader, so they must match the
            // names it reads. The flags open the article in tiles mode without the e-paper button.
            extras.putString("BUNDLE_ISSUE_ID", issueId)
            extras.putString("BUNDLE_NEWSITEM_ID", newsItemId)
            extras.putBoolean("BUNDLE_IS_HTMLONLY", false)
            extras.putBoolean("BUNDLE_SHOWEPAPERBUTTON", false)
            extras.putBoolean("BUNDLE_ARTICLE_TILES_MODE", true)
            extras.putString("BUNLDE_CALLING_SOURCE", "ArticleTiles")
            intent.putExtras(extras)
            resolveArticleTilesEvent.startActivity(intent)
        } else if (event is OpenPdfEvent) {
            // The page opens in the activity's current issue, not one carried by the event, and a
            // null pageId is passed on as is.
            val issueId = resolveArticleTilesEvent.issueId
            val pageId = event.pageId
            val intent = Intent(resolveArticleTilesEvent, PDFReaderActivity::class.java)
            val extras = Bundle()
            extras.putString("BUNDLE_ISSUE_ID", issueId)
            extras.putString("BUNDLE_PAGE_ID", pageId)
            extras.putInt("BUNDLE_PAGE_POSITION", -1)
            intent.putExtras(extras)
            resolveArticleTilesEvent.startActivity(intent)
            // Only the PDF branch finishes this activity after starting the next one, so back
            // navigation skips the tiles screen. The other branches keep it on the back stack.
            resolveArticleTilesEvent.finish()
        } else if (event is OpenLinkEvent) {
            val url = event.url
            resolveArticleTilesEvent.urlHelper
            if (url.startsWith("MPS.openLinkInternal://", ignoreCase = true)) {
                // The last argument, false here and true for the simple action, is the only
                // difference between the two internal actions. The whole url, prefix included, is
                // passed on.
                UrlHelper.openInternalUrlInAppBrowser(resolveArticleTilesEvent.urlHelper, resolveArticleTilesEvent, url, false)
            } else {
                resolveArticleTilesEvent.urlHelper
                if (url.startsWith("MPS.openLinkInternalSimple://", ignoreCase = true)) {
                    UrlHelper.openInternalUrlInAppBrowser(resolveArticleTilesEvent.urlHelper, resolveArticleTilesEvent, url, true)
                } else {
                    resolveArticleTilesEvent.urlHelper
                    if (url.startsWith("MPS.openLinkExternal://", ignoreCase = true)) {
                        resolveArticleTilesEvent.urlHelper.openExternalUrl(
                            resolveArticleTilesEvent, url
                        ) {}
                    } else if (url.startsWith("MPS.", ignoreCase = true)) {
                        // Any other MPS action is only logged and opens nothing.
                        Timber.d("ArticleTilesActivity -> handleAdUrl -> unsupported MPS Action: " + url)
                    } else {
                        // A URL without an MPS prefix opens externally, with the same callback
                        // as openLinkExternal.
                        resolveArticleTilesEvent.urlHelper.openExternalUrl(
                            resolveArticleTilesEvent, url
                        ) {}
                    }
                }
            }
        } else if (event == BookmarkDismissEvent) {
            // Hides the bookmark overlay by writing false to its flow.
            resolveArticleTilesEvent.viewModel.bookmarkOverlayVisible.value = false
        } else if (event is AddFavouriteEvent) {
            val vm = resolveArticleTilesEvent.viewModel
            val sectionTitle = event.sectionTitle
            Timber.d("ArticleTilesViewModel -> addFavouriteSection: $sectionTitle")
            // setSectionPinned takes the section title, not an id: true pins, and the remove
            // branch passes false.
            vm.setSectionPinned(sectionTitle, true)
        } else if (event is RemoveFavouriteEvent) {
            val vm = resolveArticleTilesEvent.viewModel
            val sectionTitle = event.sectionTitle
            Timber.d("ArticleTilesViewModel -> removeFavouriteSection: $sectionTitle")
            vm.setSectionPinned(sectionTitle, false)
        } else if (event is OnSectionPinsListChanged) {
            val vm = resolveArticleTilesEvent.viewModel
            // Only the ids are kept, in the new list's order; for example, pins with ids a then c
            // save as [a, c].
            val pinsList = event.newPinsList.map { it.id }
            Timber.d("ArticleTilesViewModel -> onSectionPinsListChanged: $pinsList")
            // The pins are saved and the state rebuilt only while the state is ReadyState; any
            // other state passes through unchanged. Because update can run its lambda again
            // when the state changes at the same time, the save may run more than once.
            vm.uiState.update { state ->
                if (state is ReadyState) {
                    vm.preferencesHelper.setArticleTilesFavouritePins(pinsList)
                    // The state is copied with the new pins and passed through applyPins, whose
                    // result becomes the new state.
                    vm.applyPins(state.copy(favouriteSectionPins = pinsList))
                } else {
                    state
                }
            }
        } else if (event is OpenSearchEvent) {
            // As in the page branch, the issue id comes from the activity, while the name comes
            // from the event.
            val issueId = resolveArticleTilesEvent.issueId
            val issueName = event.issueName
            val intent = Intent(resolveArticleTilesEvent, SearchActivity::class.java)
            val extras = Bundle()
            // The search screen opens without a preset query, scoped to this issue's id and
            // name.
            extras.putString("BUNDLE_SEARCH_QUERY", null)
            extras.putString("BUNDLE_SEARCH_ISSUEID", issueId)
            extras.putString("BUNDLE_SEARCH_ISSUENAME", issueName)
            intent.putExtras(extras)
            resolveArticleTilesEvent.startActivity(intent)
        } else if (event == PlayerStoppedEvent) {
            // Hides the audio player: the screen collects mutableVisible as playerVisible.
            resolveArticleTilesEvent.viewModel.mutableVisible.value = false
        } else {
            // An event type that no branch here handles fails loudly and is not ignored.
            throw NoWhenBranchMatchedException()
        }
    }
}
