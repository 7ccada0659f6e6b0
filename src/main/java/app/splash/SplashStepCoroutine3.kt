package app.splash

import at.apa.pdfwlclient.ui.splash.SplashActivity

internal class SplashStepCoroutine3(private val activity: SplashActivity) : suspend () -> Unit {
    override suspend fun invoke() {
        // Delegates straight to the presenter's third splash step.
        activity.getSplashPresenter().runThirdSplashStep()
    }
}
