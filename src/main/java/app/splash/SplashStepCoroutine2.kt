package app.splash

import at.apa.pdfwlclient.ui.splash.SplashActivity

internal class SplashStepCoroutine2(private val activity: SplashActivity) : suspend () -> Unit {
    override suspend fun invoke() {
        // Delegates straight to the presenter's device registration (a device not registered yet).
        activity.mSplashPresenter.doDeviceRegisterCall()
    }
}
