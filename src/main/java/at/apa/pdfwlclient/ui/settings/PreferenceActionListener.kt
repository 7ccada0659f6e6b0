/*
 * Handles clicks on settings entries by kind, with the fragment as target and an argument that
 * depends on the kind. For kind 9 the argument is a tap counter kept across clicks. While
 * developer mode is off, the seventh tap opens a password dialog whose OK handler gets the input
 * field and the fragment. Every other kind takes a URL string as its argument and opens it outside
 * the app.
 */
package at.apa.pdfwlclient.ui.settings

import android.text.InputType
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import at.apa.pdfwlclient.R
import app.debuginfo.DebugDialogClickListener
import app.util.DismissClickListener
import kotlin.jvm.internal.Ref

/**
 * The settings screen's click handlers that R8 had merged into app.common.ActionDispatcher (its
 * onPreferenceClick; the dispatcher's other branches serve other screens): kind 9 counts the taps
 * on the version entry and asks for the developer password, any other kind opens its URL (the
 * account deletion page).
 */
class PreferenceActionListener(val kind: Int, val target: Any?, val argument: Any?) : Preference.OnPreferenceClickListener {

    override fun onPreferenceClick(preference: Preference): Boolean {
        when (kind) {
            9 -> {
                val bpf = this.target as PreferenceFragment
                // IntRef is a mutable box, so the count added here lasts between clicks and is
                // seen by anything holding the same instance.
                val clickCount = this.argument as Ref.IntRef
                if (!bpf.mPreferencesHelper.getDeveloperMode()) {
                    // Seven taps open the activation code dialog, then the count restarts at zero,
                    // so another seven taps are needed to open it again.
                    if (++clickCount.element >= 7) {
                        val context = bpf.requireContext()
                        val builder = AlertDialog.Builder(context)
                        val input = EditText(context)
                        // The code is entered as a masked password field.
                        input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        val container = FrameLayout(bpf.requireActivity())
                        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT)
                        // Layout margins are in pixels, so the field is inset 50 px on each side
                        // whatever the screen density.
                        params.leftMargin = 50
                        params.rightMargin = 50
                        input.layoutParams = params
                        container.addView(input)
                        builder.setView(container)
                        builder.setTitle(bpf.resources.getString(R.string.activation_code_dialog_title))
                        builder.setMessage(bpf.resources.getString(R.string.activation_code_dialog_message))
                        builder.setPositiveButton(R.string.ok, DebugDialogClickListener(input, context, bpf, 1))
                        builder.setNegativeButton(R.string.cancel, DismissClickListener(13))
                        builder.create().show()
                        clickCount.element = 0
                    }
                } else {
                    // When developer mode is already on, a tap only shows a short toast and leaves
                    // the counter as it is.
                    Toast.makeText(bpf.context, "Developer Modus bereits aktiviert", Toast.LENGTH_SHORT).show()
                }
                // Kind 9 consumes the click; the URL branch returns false so default preference
                // handling still runs.
                return true
            }
            else -> {
                val bpf = this.target as PreferenceFragment
                val url = this.argument as String
                // An empty callback is passed, so this listener does nothing more once
                // openExternalUrl calls back.
                bpf.mUrlHelper.openExternalUrl(bpf.requireActivity(), url) {}
                return false
            }
        }
    }

}
