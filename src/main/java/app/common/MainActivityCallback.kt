/*
 * Runs one of two MainActivity actions picked by kind. Kind 0 logs a back press and acts on the
 * start-side drawer view when one exists; any other kind may offer login on the first app start.
 */
package app.common

import android.view.Gravity
import androidx.drawerlayout.widget.DrawerLayout
import timber.log.Timber
import at.apa.pdfwlclient.ui.main.MainActivity

class MainActivityCallback(val main: MainActivity, val kind: Int) : () -> Unit {

    override operator fun invoke() {
        when (kind) {
            0 -> {
                Timber.i("onBackPressed " + "MainActivity")
                val dl = main.binding.drawerLayout
                val dw = dl.f(Gravity.START)
                if (dw != null && DrawerLayout.m(dw))
                    main.binding.drawerLayout.c(Gravity.START)
            }
            else -> {
                // Beim ersten App-Start den Nutzer nach Login fragen:
                if (main.clientSettings.config.loginOnFirstStart && !main.preferencesHelper.preferences.getBoolean("HAS_LOGIN_BEEN_SHOWN_FIRST_APP_START", false)) {
                    // The flag is saved before the login checks, so login is offered at most once,
                    // even if it was unavailable or the user was already logged in.
                    val editor = main.preferencesHelper.preferences.edit()
                    editor.putBoolean("HAS_LOGIN_BEEN_SHOWN_FIRST_APP_START", true)
                    editor.apply()
                    if (main.clientSettings.config.loginAvailable && !main.accountHelper.isLoggedIn()) {
                        main.loginHelper.openLogin(main, main.logoutResultLauncher)
                    }
                }
            }
        }
    }
}
