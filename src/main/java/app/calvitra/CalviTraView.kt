/*
 * Declares a single-method contract that the presenter calls on its view.
 */
package app.calvitra

/**
 * The multi-row shelf tab as its presenter's view: it reloads its rows on pull-to-refresh.
 */
interface CalviTraView {
    fun refreshContent()
}
