package app.issues

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Handles clicks on the login screen: actions 0 and 1 open the two configured links,
 * any other action starts the login.
 */
class LoginClickListener(
    private val fragment: LoginFragment,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                fragment.openWebshop()
            }
            1 -> {
                fragment.openPriceInfos()
            }
            else -> {
                // Loading state is shown before the suspending login starts, so the form, links
                // and button stay hidden while the request runs.
                fragment.setLoading(true)
                // lifecycleScope cancels this coroutine when the fragment is destroyed.
                fragment.lifecycleScope.launch {
                    fragment.onLoginClick()
                }
            }
        }
    }
}
