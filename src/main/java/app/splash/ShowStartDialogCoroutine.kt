/*
 * Suspend step that sends feedback through the presenter's feedback helper, using the presenter's
 * view as the activity, and does nothing while no view is attached.
 */
package app.splash

import app.mvp.BaseActivity
import at.apa.pdfwlclient.ui.splash.SplashActivity

internal class ShowStartDialogCoroutine(private val activity: SplashActivity) : suspend () -> Unit {
    override suspend fun invoke() {
        val presenter = activity.mSplashPresenter
        val view = presenter.view
        if (view != null) {
            presenter.feedbackHelper.sendFeedback(view as BaseActivity)
        }
    }
}
