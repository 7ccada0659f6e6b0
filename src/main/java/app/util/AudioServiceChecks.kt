/*
 * Two checks that ask the ActivityManager for its running services and report whether the
 * text-to-speech service or the podcast playback service is among them. Both compare the fully
 * qualified class name and log what they found. Nothing is cached, so every call queries the
 * system afresh.
 */
package app.util

import android.app.ActivityManager
import android.content.Context
import at.apa.pdfwlclient.audio.podcast.PlaybackService
import at.apa.pdfwlclient.audio.tts.TTSAudioService
import timber.log.Timber

// Moved here from AppUtilsKt.kt: these two look for the app's audio services by class name.

fun isTtsServiceRunning(context: Context): Boolean {
    Timber.d("Audio -> isTtsServiceRunning()")
    // The cast holds because the ACTIVITY_SERVICE name always yields an ActivityManager.
    val manager: ActivityManager =
        context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // Services of other apps are not reported on recent Android versions, which is enough to find
    // this app's own service by class name.
    for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
        // Only the class name of each service's component is compared, so the first running entry
        // with that name ends the loop with true.
        if (TTSAudioService::class.java.name == service.service.className) {
            Timber.d("Audio -> isTtsServiceRunning() - Found service TTSAudioService")
            return true
        }
    }
    Timber.d("Audio -> isTtsServiceRunning() - Did not find service TTSAudioService")
    return false
}

fun isAudioServiceRunning(context: Context): Boolean {
    Timber.d("Audio -> isAudioServiceRunning()")
    val manager: ActivityManager =
        context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // Integer.MAX_VALUE asks for as many running services as the system will report, so the scan
    // stops only at a match or at the end of the list.
    for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
        if (PlaybackService::class.java.name == service.service.className) {
            Timber.d("Audio -> isAudioServiceRunning() - Found service PlaybackService")
            return true
        }
    }
    Timber.d("Audio -> isAudioServiceRunning() - Did not find service PlaybackService")
    return false
}
