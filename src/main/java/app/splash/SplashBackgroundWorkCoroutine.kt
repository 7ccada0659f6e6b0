/*
 * Suspend step that runs the presenter's background work on the IO dispatcher, so the calling
 * coroutine suspends until the work finishes without blocking its thread.
 */
package app.splash

import at.apa.pdfwlclient.ui.splash.SplashActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SplashBackgroundWorkCoroutine(private val activity: SplashActivity) : suspend () -> Unit {
    override suspend fun invoke() {
        val presenter = activity.getSplashPresenter()
        withContext(Dispatchers.IO) {
            presenter.doBackgroundWork()
        }
    }
}
