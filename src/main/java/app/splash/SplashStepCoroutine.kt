package app.splash

import at.apa.pdfwlclient.ui.splash.SplashActivity

internal class SplashStepCoroutine(private val activity: SplashActivity) : suspend () -> Unit {
    override suspend fun invoke() {
        // Delegates straight to the presenter's device update (a registered device).
        activity.mSplashPresenter.patchDeviceCall()
    }
}
