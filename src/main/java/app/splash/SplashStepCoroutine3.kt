package app.splash

import at.apa.pdfwlclient.ui.splash.SplashActivity

internal class SplashStepCoroutine3(private val activity: SplashActivity) : suspend () -> Unit {
    override suspend fun invoke() {
        // Delegates straight to the presenter's init calls after the device update.
        activity.mSplashPresenter.doAllNecessaryInitCalls()
    }
}
