/*
 * Has the fragment's calviTraPresenter load its rows, passing false.
 */
package app.calvitra

internal suspend fun CalviTraFragment.reloadCoroutine() {
    calviTraPresenter.loadCalviTraRows(false)
}
