package app.splash

import at.apa.pdfwlclient.ui.splash.SplashActivity

internal class SplashStepCoroutine4(private val activity: SplashActivity) : suspend () -> Unit {
    override suspend fun invoke() {
        // Delegates straight to the presenter's fourth splash step.
        activity.getSplashPresenter().runFourthSplashStep()
    }
}
