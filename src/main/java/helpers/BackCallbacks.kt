/*
 * Wires a LiveData flag to a back callback whose enabled state follows it.
 */
package helpers

import androidx.activity.ComponentActivity
import androidx.lifecycle.LiveData
import app.util.BackPressCallback

/**
 * Back handling of the video screens: the callback is added to the activity's back dispatcher for
 * the activity's lifecycle and is enabled only while the state is true (the video is playing), so
 * that back then runs onBack; otherwise the dispatcher's default applies.
 */
object BackCallbacks {
    fun register(activity: ComponentActivity, enabledState: LiveData<Boolean>, onBack: () -> Unit): BackPressCallback {
        // Starts from the current value, false if unset, since observe delivers nothing until the
        // activity is started.
        val callback = BackPressCallback(onBack, enabledState.value ?: false, 0)
        activity.onBackPressedDispatcher.addCallback(activity, callback)
        // Observed with the activity as owner, so updates stop when it is destroyed.
        enabledState.observe(activity) { enabled -> callback.isEnabled = enabled }
        return callback
    }
}
