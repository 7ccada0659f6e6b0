/*
 * Gives one zero-argument function type many behaviours, each picked by an integer code fixed at
 * construction and applied to a single untyped target that the chosen branch casts. Most branches
 * return a value: the target itself, the result of another provider or thunk, a system service, a
 * secure-settings string, an escaped string or an error message. A target of the wrong type for
 * its code fails with a class cast exception only when invoked, not when built. Codes above 13 all
 * fall to the last branch.
 */
package newsticker2

import android.content.Context
import android.net.ConnectivityManager
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.lifecycle.k0_2
import webview.DispatchingThunk
import de.daltalix.lib.iomb.measurements.common.MultiIdentifierBuilder
import java.util.regex.Pattern

/** Shared zero-argument function whose behaviour is selected by [kind] and applied to [target]. */
class DispatchingProvider(private val kind: Int, private val target: Any) : () -> Any? {

  /**
   * The cast in each branch decides what target a code accepts, so a new code must be paired with
   * a target of the matching type.
   */
  override fun invoke(): Any? = when (kind) {
    0 -> target as NewsTickerFragment
    // Chains to another provider and casts its result, so providers can be nested to defer work.
    1 -> (target as DispatchingProvider).invoke() as k0_2
    2 -> (target as DispatchingThunk).invoke() as k0_2
    3 -> {
      val state = target as s0.H_2
      val current = state.l
      val counter = state.i
      // Calls h with g() plus one only when l equals g(); otherwise nothing changes, and Unit is
      // returned either way.
      if (current == counter.g()) {
        counter.h(counter.g() + 1)
      }
      Unit
    }
    4 -> {
      val applicationContext = (target as Context).applicationContext
      sb.L_2(sb.e_2(13), applicationContext)
    }
    5 -> {
      // The safe cast gives null rather than throwing when the phone service is absent, and that
      // null is returned after the warning is logged.
      val manager = (target as sb.A_2).a.getSystemService("phone") as? TelephonyManager
      if (manager == null) {
        sb.C_2.c("CarrierInfo").g("TelephonyManager was unavailable.")
      }
      manager
    }
    6 -> Settings.Secure.getString((target as sb.W_2).a.contentResolver, "android_id")
    7 -> {
      val input = (target as ub.b_2).a
      // Puts a backslash before every double quote, so a"b becomes a\"b.
      Pattern.compile("\"").matcher(input).replaceAll("\\\\\"")
    }
    8 -> {
      val moshi = (target as ub.c_2).a
      moshi.a(MultiIdentifierBuilder.InternalMapper::class.java, Ja.e_2.a, null)
    }
    9 -> o4.c_2(1, target as v7.a_2)
    10 -> (target as wb.e_2).a.getSystemService("connectivity") as ConnectivityManager
    11 -> "Unexpected end of input: yet to parse " + (target as wd.h_2).b()
    12 -> "Unexpected end of input: yet to parse '${(target as wd.r_2).a}'"
    13 -> (target as x0.d_2).d
    else -> (target as x0.g_2).A0()
  }
}
