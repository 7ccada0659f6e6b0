package app.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.lifecycle.viewModelScope
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.LocationActivity
import at.apa.pdfwlclient.ui.appwidget.config.WidgetConfigActivity
import com.usercentrics.sdk.ui.secondLayer.component.header.UCSecondLayerHeader
import io.didomi.sdk.A4_2
import io.didomi.sdk.D2_2
import io.didomi.sdk.H1_2
import io.didomi.sdk.K5_2
import io.didomi.sdk.L6_2
import io.didomi.sdk.O7_2
import io.didomi.sdk.P6_2
import io.didomi.sdk.P7_2
import io.didomi.sdk.S7_2
import io.didomi.sdk.T5_2
import io.didomi.sdk.W4_2
import io.didomi.sdk.W6_2
import io.didomi.sdk.Y1_2
import io.didomi.sdk.b5_2
import io.didomi.sdk.c_2
import app.ui.AboCodeFragment
import app.ui3.ShowSnackBarEvent
import app.ui.player.SearchResultFragment
import app.ui.player.DialogFragmentComponent
import app.ui.player.SearchOptionHolder
import app.ui.player.SearchAnimatorHolder
import app.tts.ui.TtsSettingsFragment
import ui.audio.AudioListFragment
import app.ui.login.LoginFragment
import app.ui.dialog.ClickTarget
import app.ui.textfield.DatePickerHolder
import app.ui.textfield.DidomiFrame
import app.ui.textfield.DidomiChoice
import kotlinx.coroutines.launch
import kotlin.system.exitProcess

// Shared click listener: [kind] selects which action is run on [target].
class ClickDispatcher(
    val kind: Int,
    val target: Any
) : View.OnClickListener {

    /**
     * The cast in each branch must match the kind; a mismatched target throws ClassCastException
     * at click time, not at construction.
     */
    override fun onClick(v: View?) {
        when (kind) {
            // finishAffinity closes this task's activities before exitProcess(0) ends the process,
            // so nothing from the task remains on the back stack.
            0 -> { val host = target as Activity; host.finishAffinity(); exitProcess(0) }

            // Opens the system app-details screen for the package named here.
            // FLAG_ACTIVITY_NEW_TASK makes it a separate task from the location screen.
            1 -> { val host = target as LocationActivity; val intent = Intent(); intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS; val uri = Uri.fromParts("package", "at.krone.epaper", null); intent.data = uri; intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK; host.startActivity(intent) }

            // An empty code only posts a snackbar. Otherwise loading is shown before submitCode
            // runs in the view model's scope, so the request outlives a click but not the view
            // model.
            2 -> { val host = target as AboCodeFragment; val binding = host.binding!!; val code = binding.aboCodeInput.text.toString(); if (code.isEmpty()) host.eventChannel().post(ShowSnackBarEvent(R.string.errorMessageAboCode)) else { host.setLoading(true); val state = host.uiState.value; state.viewModelScope.launch { state.submitCode(code) } } }

            3 -> { val host = target as WidgetConfigActivity; host.finish() }

            4 -> { val host = target as SearchResultFragment; host.toggle(!host.resumed) }

            // Only a session that reports support for 29 is changed. The session field is read
            // again after the null check, so it must not be cleared meanwhile.
            5 -> { val controls = (target as DialogFragmentComponent).owner; val session = controls.session; if (session != null && session.supports(29)) { val params = controls.session!!.current; controls.session!!.apply(params.newBuilder().clearOverrides(1).resetTrackType(1).build()); controls.adapter.items[1] = controls.resources.getString(R.string.hiddenCopyTextItem); controls.dialog.dismiss() } }

            // Adapter position 0 dispatches the item, 1 dispatches the other, and any other
            // position, including NO_POSITION, only dismisses.
            6 -> { val holder = target as SearchOptionHolder; val listener = holder.owner; val pos = holder.bindingAdapterPosition; val anchor = listener.anchor; if (pos == 0) listener.dispatch(listener.item, anchor) else if (pos == 1) listener.dispatch(listener.other, anchor) else listener.dialog.dismiss() }

            7 -> { val controls = (target as DialogFragmentComponent).owner; val session = controls.session; if (session != null && session.supports(29)) { val params = controls.session!!.current; controls.session!!.apply(params.newBuilder().clearOverrides(3).ignoreTextFlags().clearPreferredText().applyTextDefaults().build()); controls.dialog.dismiss() } }

            // Running animators are stopped first so the open and close animations never overlap.
            // A view with any other id just stops them.
            8 -> { val holder = target as SearchAnimatorHolder; holder.stop(); if (v!!.id == R.id.actionOpenAboCode) { holder.openAnimator.start() } else if (v.id == R.id.actionCloseAboCode) { holder.closeAnimator.start() } }

            9 -> { val host = target as AudioListFragment; host.parentFragmentManager.popBackStack() }

            10 -> { val host = target as TtsSettingsFragment; host.parentFragmentManager.popBackStack() }

            // The text is cleared before holder.clear(). With a null input nothing happens at all.
            11 -> { val holder = target as DatePickerHolder; val input = holder.input; if (input != null) { input.text?.clear(); holder.clear() } }

            12 -> { val host = target as DidomiFrame; host.reset() }

            // The caret position is saved because swapping the transformation method resets the
            // selection. A negative selectionEnd means no cursor, so it is not restored.
            13 -> { val holder = target as DidomiChoice; holder.field?.let { field -> val selectionEnd = field.selectionEnd; if (holder.field?.transformationMethod is PasswordTransformationMethod) holder.field!!.transformationMethod = null else holder.field!!.transformationMethod = PasswordTransformationMethod.getInstance(); if (selectionEnd >= 0) holder.field!!.setSelection(selectionEnd); holder.clear() } }

            14 -> { val host = target as LoginFragment; host.popBackOrFinish() }

            15 -> { (target as ClickTarget).dismiss() }

            // The header's viewModel is never initialized on this path.
            16 -> { target as UCSecondLayerHeader; throw UninitializedPropertyAccessException("lateinit property viewModel has not been initialized") }

            // The mode x flips between 1 and 0, and any value other than 1 becomes 1.
            17 -> { val picker = target as com.google.android.material.datepicker.n_2; picker.Y.isEnabled = picker.v().f(); picker.I.toggle(); picker.x = if (picker.x != 1) 1 else 0; picker.C(picker.I); picker.A() }

            18 -> { A4_2.v(target as A4_2, v) }

            19 -> { K5_2.v(target as K5_2, v) }

            20 -> { L6_2.b(target as H1_2, v) }

            21 -> { O7_2.c(target as Y1_2, v) }

            22 -> { P6_2.v(target as P6_2, v) }

            23 -> { P7_2.x(target as D2_2, v) }

            24 -> { S7_2.v(target as S7_2, v) }

            25 -> { T5_2.w(target as T5_2, v) }

            26 -> { W4_2.c(target as W4_2, v) }

            27 -> { W6_2.i(target as W6_2, v) }

            28 -> { b5_2.v(target as b5_2, v) }

            else -> { c_2.v(target as c_2, v)
             }
        }
    }
}
