/*
 * Asks the fragment's calviTraPresenter to load its rows, passing true.
 */
package app.calvitra

internal suspend fun CalviTraFragment.prefetchCoroutine() {
    calviTraPresenter.loadCalviTraRows(true)
}
