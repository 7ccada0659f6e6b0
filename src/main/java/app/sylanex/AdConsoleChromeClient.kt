package app.sylanex

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import timber.log.Timber

class AdConsoleChromeClient : WebChromeClient() {
    /**
     * Logs the console message.
     *
     * @param consoleMessage The console message.
     * @return TRUE.
     */
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        Timber.d("PDF -> SylaNex -> consoleMessage=${consoleMessage.message()}")
        // Returning true marks the message as handled, so it goes only to the app log, not the
        // default console output.
        return true
    }
}
