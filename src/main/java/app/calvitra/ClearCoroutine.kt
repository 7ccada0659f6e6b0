/*
 * Asks the fragment's calviTraPresenter to load its rows, passing false.
 */
package app.calvitra

internal suspend fun CalviTraFragment.clearCoroutine() {
    calviTraPresenter.loadCalviTraRows(false)
}
