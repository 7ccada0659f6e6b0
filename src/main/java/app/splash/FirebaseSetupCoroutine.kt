/*
 * Suspend step that turns on data collection through the activity's Firebase helper.
 */
package app.splash

import at.apa.pdfwlclient.ui.splash.SplashActivity

internal class FirebaseSetupCoroutine(private val activity: SplashActivity) : suspend () -> Unit {
    override suspend fun invoke() {
        activity.firebaseUtil.setCollectionEnabled()
    }
}
