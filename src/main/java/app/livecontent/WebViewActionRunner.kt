/*
 * When invoked, runs one fragment action chosen by kind: 0 moves the web view back if it has
 * history, 1 prepares login and starts native auth through the fragment's result launcher, and any
 * other value shows a snackbar about a wrong scheme.
 */
package app.livecontent

import app.data2.AuthFlowManager
import app.util.showActionSnackbar
import app.util.showFragmentSnackbar
import at.apa.pdfwlclient.R

class WebViewActionRunner(private val fragment: LiveContentWebViewFragment, private val kind: Int) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> if (fragment.webView.canGoBack()) fragment.webView.goBack()
            1 -> {
                fragment.prepareLogin()
                val activity = fragment.requireActivity()
                AuthFlowManager.startNativeAuth(activity, fragment.activityResultLauncher)
            }
            else -> {
                val s = fragment.requireActivity().getString(R.string.web_view_wrong_scheme)
                // The scheme string fills the placeholder in the wrong-scheme message before the
                // snackbar is shown.
                fragment.showFragmentSnackbar(String.format(s, "MPS.openOauthLogin://")).showActionSnackbar()
            }
        }
    }
}
