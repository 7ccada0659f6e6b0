/*
 * The callbacks a presenter's view receives for connectivity changes and maintenance mode.
 */
package app.mvp

/**
 * The view a presenter attaches to (BasePresenter.attachView): it hears when the connection comes
 * and goes and when the backend enters or leaves maintenance.
 */
interface IssueSelectionListener {
    fun onInternetConnected()

    fun onNoInternetConnection()

    fun onMaintenanceEvent(isInMaintenanceMode: Boolean, isManual: Boolean)
}
