package app.issue.open

import app.tts.ui.StatsStore

/**
 * Error carrying free text, shown to the user as a snackbar.
 */
data class OtherError(val message: String) : StatsStore() {
    override fun toString() = "Other(message=$message)"
}
