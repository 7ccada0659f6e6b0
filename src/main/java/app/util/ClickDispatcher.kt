/*
 * Handles clicks for several screens in one listener: kind picks the action and target is cast to
 * the type that action expects. A kind paired with the wrong target type throws
 * ClassCastException, and unlisted kinds do nothing. Kind 1 opens the system details screen for a
 * fixed package. Kinds 9 and 10 pop the back stack, and kind 14 calls popBackOrFinish.
 */
package app.util

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.lifecycle.viewModelScope
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.LocationActivity
import app.ui.AboCodeFragment
import app.ui3.ShowSnackBarEvent
import app.tts.ui.TtsSettingsFragment
import ui.audio.AudioListFragment
import oauth.LoginFragment
import kotlinx.coroutines.launch

// Shared click listener: [kind] selects which action is run on [target].
class ClickDispatcher(
    val kind: Int,
    val target: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            1 -> { val host = target as LocationActivity; val intent = Intent(); intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS; val uri = Uri.fromParts("package", "at.krone.epaper", null); intent.data = uri; intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK; host.startActivity(intent) }

            // Needs a live binding, because of the !! on binding. An empty code only posts a
            // snackbar; otherwise loading is shown first and submitCode runs in the view model's
            // scope.
            2 -> { val host = target as AboCodeFragment; val binding = host.binding!!; val code = binding.aboCodeInput.text.toString(); if (code.isEmpty()) host.eventChannel().post(ShowSnackBarEvent(R.string.errorMessageAboCode)) else { host.setLoading(true); val state = host.uiState.value; state.viewModelScope.launch { state.submitCode(code) } } }

            9 -> { val host = target as AudioListFragment; host.parentFragmentManager.popBackStack() }

            10 -> { val host = target as TtsSettingsFragment; host.parentFragmentManager.popBackStack() }

            14 -> { val host = target as LoginFragment; host.popBackOrFinish() }
        }
    }
}
