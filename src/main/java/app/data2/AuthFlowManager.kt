/*
 * Starts the sign-in screens from deep links, issue requests and paid widgets. Each entry point
 * launches a coroutine on Dispatchers.IO, where the login state is changed and the auth URL is
 * built. It then moves to the main thread to hand an intent to the caller's ActivityResultLauncher
 * or to call back. booleanFlagDispatch splits a flow into a branch that receives the app auth flag
 * and a branch that opens a web page. The companion builds the intents that both branches and Java
 * callers use.
 */
package app.data2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import app.auth.IssueAuthRequest
import app.issue.open.AboErrorWrapper
import app.settings.AboLoginManager
import app.util.DateHelper
import app.util.UrlHelper
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity
import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Opens the sign-in screens: the native login (NativeAuthActivity, with the AppAuth login when the
 * abo settings enable app auth) when the application features enable the native auth view, else
 * the web auth page (AuthActivity) with the URL UrlHelper builds for login, voucher or issue.
 * Their results come back through the caller's launcher.
 */
class AuthFlowManager(
    val authService: UrlHelper,
    val repositories: RoomDaoProvider,
    val dateHelper: DateHelper,
    val loginManager: AboLoginManager,
) {
    /** The user's abo login, as the auth callbacks read it. */
    fun isLoggedIn(): Boolean = loginManager.isLoggedIn()

    /**
     * Opens the auth view for a voucher: the web auth page with the voucher URL (the code filled in
     * when given), as the MPS.showAuthView://?voucherOnly=... link and the redeem deeplink ask.
     */
    fun openAuthViewForIssue(activity: Activity, launcher: ActivityResultLauncher<Intent>, voucherCode: String?) {
        Timber.d("openAuthViewForIssue(voucherCode: $voucherCode)")
        // The URL is built off the main thread. withContext then runs the launch body on
        // Dispatchers.Main with the launcher, the activity, the URL and null as its last argument.
        // The scope is new and not tied to the activity, so it is not cancelled when the screen
        // goes away.
        CoroutineScope(Dispatchers.IO).launch {
            val url = authService.getVoucherAuthUrlWithCode(voucherCode)
            withContext(Dispatchers.Main, onMain(WebAuthActivityLauncher(launcher, activity, url, null)))
        }
    }

    /**
     * Logs the logged-in user out (on the backend and on this device, unless [logout] is false),
     * then opens the login: the native login when enabled, else the web login page.
     */
    fun openAuthViewWithLogout(activity: Activity, launcher: ActivityResultLauncher<Intent>, logout: Boolean = true) {
        Timber.d("openAuthViewWithLogout()")
        CoroutineScope(Dispatchers.IO).launch {
            // Logout runs only for a logged-in user and only when logout is true.
            // openAuthViewForAboResult passes false, so its sign-in keeps the current session.
            if (logout && loginManager.isLoggedIn()) loginManager.logout()
            // The true branch opens the native login with no issue, news item or abo error and
            // passes the flag on as appAuthEnabled. The false branch's launch is a child of this
            // IO coroutine, so the login-only URL is also built off the main thread.
            booleanFlagDispatch(
                this@AuthFlowManager,
                onTrue = { appAuth -> launchOnMain { launcher.launch(nativeAuthIntent(activity, null, null, null, appAuth)) } },
                onFalse = {
                    launch {
                        val url = authService.getLoginOnlyAuthUrl()
                        withContext(Dispatchers.Main, onMain(WebAuthActivityOpener(launcher, activity, url, null)))
                    }
                },
            )
        }
    }

    /**
     * Opens the auth view an MPS.showAuthView:// link asks for: the voucher page when its
     * voucherOnly parameter is given (with its voucherCode), else the login.
     */
    fun openAuthView(activity: Activity, launcher: ActivityResultLauncher<Intent>, uri: Uri) {
        // A missing voucherOnly and an empty one both lead to the login.
        // "?voucherOnly=1&voucherCode=A1" opens the voucher page with A1. "?voucherOnly=1" passes
        // a null code. "?voucherOnly=" logs the user out and opens the login.
        if (!uri.getQueryParameter("voucherOnly").isNullOrEmpty()) {
            openAuthViewForIssue(activity, launcher, uri.getQueryParameter("voucherCode"))
        } else {
            openAuthViewWithLogout(activity, launcher)
        }
    }

    /**
     * The sign-in a paid widget's content provider asks for (app/dashboard AuthenticationNavigation):
     * the login, as [openAuthViewWithLogout] opens it (the user stays logged in); no screen in the
     * tree takes the provider's redirect URL and client id, so they are only logged.
     */
    fun openAuthViewForAboResult(
        activity: Activity, launcher: ActivityResultLauncher<Intent>, provider: String, redirectUrl: String?, clientId: String?,
    ) {
        Timber.d("openAuthViewForAboResult(provider: $provider, redirectUrl: $redirectUrl, clientId: $clientId)")
        openAuthViewWithLogout(activity, launcher, logout = false)
    }

    /**
     * The auth view for an issue (AuthViewLauncher's request): with the native auth view enabled,
     * [cb] decides with the app auth flag (AuthViewCallback: the not-authorized guidance when
     * nobody is logged in, else the issue's web auth page); else the web auth page for the issue's
     * mutation and date, whose result (3080) comes back to the request's launcher.
     */
    fun openAuthView(params: IssueAuthRequest, cb: (Boolean) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            // Unlike the other flows, the true branch opens nothing itself: it hands the flag to
            // cb on the main thread, and the caller picks the screen.
            booleanFlagDispatch(
                this@AuthFlowManager,
                onTrue = { appAuth -> launchOnMain { cb(appAuth) } },
                onFalse = {
                    launch {
                        // A missing formattedDate is passed as an empty string, so startWebAuth
                        // always receives a non-null date. The issue id, news item id and abo
                        // error travel with the request's launcher and fragment.
                        startWebAuth(
                            this@AuthFlowManager, params.mutationShortcut, params.formattedDate ?: "",
                            params.launcher, params.fragment, params.aboErrorWrapper, params.issueId,
                            params.newsItemId,
                        )
                    }
                },
            )
        }
    }

    /**
     * The auth view for an issue the backend refused to a (no longer) valid subscription: the
     * issue's request with the abo error to show, as AuthViewLauncher opens it.
     */
    fun openAuthViewForIssueAfterInvalidAbo(
        fragment: Fragment, launcher: ActivityResultLauncher<Intent>, tag: String, issueId: String,
        mutationName: String, mutationShortcut: String, newsItemId: String?, formattedDate: String?,
        thumbnail: String, aboErrorWrapper: AboErrorWrapper,
    ) = AuthViewLauncher(
        this, fragment, launcher, tag, issueId, mutationName, mutationShortcut, newsItemId,
        formattedDate, thumbnail, aboErrorWrapper,
    ).execute()

    /** app/data2's launch bodies (SuspendLambdas written in Java) as the block withContext runs. */
    @Suppress("UNCHECKED_CAST")
    private fun onMain(body: Function2<CoroutineScope, Continuation<Unit>, Any?>): suspend CoroutineScope.() -> Unit =
        body as suspend CoroutineScope.() -> Unit

    /**
     * Each call starts a fresh main-thread coroutine in its own scope, which nothing cancels. This
     * way launcher.launch and cb run on the main thread even when called from the IO coroutine.
     */
    private fun launchOnMain(block: () -> Unit) {
        CoroutineScope(Dispatchers.Main).launch { block() }
    }

    companion object {
        /** The web auth page's intent: its URL and the issue/news item it returns with its result. */
        @JvmStatic
        fun webAuthIntent(context: Context, url: String, issueId: String?, newsItemId: String?): Intent =
            Intent(context, AuthActivity::class.java)
                .putExtra("WEBVIEWURL", url)
                .putExtra("BUNDLE_ISSUE_ID", issueId)
                .putExtra("BUNDLE_NEWSITEM_ID", newsItemId)

        /**
         * The native login's intent, with the issue and the abo error it shows, when given; with
         * appAuthEnabled it opens the AppAuth (OAuth/OIDC) login.
         */
        @JvmStatic
        fun nativeAuthIntent(
            context: Context, issueId: String?, newsItemId: String?, aboError: AboErrorWrapper?, appAuthEnabled: Boolean = false,
        ): Intent =
            Intent(context, NativeAuthActivity::class.java)
                .putExtra("BUNDLE_ISSUE_ID", issueId)
                .putExtra("BUNDLE_NEWSITEM_ID", newsItemId)
                .putExtra("BUNDLE_ABO_RESULTCODE", aboError?.aboResultCode)
                .putExtra("BUNDLE_ABO_CUSTOMERERRORMESSAGE", aboError?.aboErrorMessage)
                .putExtra("BUNDLE_ABO_CUSTOMERERRORCODE", aboError?.aboCustomerErrorCode)
                .putExtra("BUNDLE_APPAUTHENABLED", appAuthEnabled)

        /** Opens the AppAuth login (a page's MPS.openOauthLogin:// link, taken when app auth is enabled). */
        @JvmStatic
        fun startNativeAuth(activity: Activity, launcher: ActivityResultLauncher<Intent>) {
            // Always asks for the AppAuth login, whatever the stored settings say, and carries no
            // issue or abo error, so the result reaches the launcher with no issue attached.
            launcher.launch(nativeAuthIntent(activity, null, null, null, true))
        }
    }
}
