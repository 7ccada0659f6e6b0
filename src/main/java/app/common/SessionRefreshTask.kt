/*
 * Sends feedback through the main presenter's feedback helper for its attached view, skipping when
 * the view is null.
 */
package app.common

import app.mvp.BaseActivity
import at.apa.pdfwlclient.ui.main.MainActivity

class SessionRefreshTask(private val activity: MainActivity) {
    suspend fun run() {
        val presenter = activity.mainPresenter
        val view = presenter.view
        if (view != null) {
            presenter.feedbackHelper.sendFeedback(view as BaseActivity)
        }
    }
}
