/*
 * Has the fragment's calviTraPresenter load its rows with the flag false.
 */
package app.calvitra

internal suspend fun CalviTraFragment.refreshCoroutine() {
    calviTraPresenter.loadCalviTraRows(false)
}
