/*
 * Shows feedback on the presenter's view only when one is attached.
 */
package app.common

import app.mvp.BaseActivity

suspend fun pendingLoad(p: MainPresenter) {
    val ui = p.mainView
    if (ui != null) {
        p.feedbackHelper.show(ui as BaseActivity)
    }
}
