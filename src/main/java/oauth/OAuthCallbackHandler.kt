/*
 * Handles the three asynchronous results of the OAuth login for LoginFragment: the
 * discovery-document fetch, the browser authorization result and the token exchange. A fetched
 * configuration is written to the fragment's auth state store as a fresh AuthState, and an
 * OAuthStepTask in START_LOGIN mode is submitted to the fragment's executor. A browser result
 * carrying an authorization code becomes a token request sent through the fragment's authService,
 * with this same handler as its callback. The token response is merged into the store, whose
 * authorized state then picks onAuthorized or onNotAuthorized.
 */
package oauth

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import timber.log.Timber
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ClientAuthentication
import net.openid.appauth.ClientSecretBasic
import net.openid.appauth.ClientSecretPost
import net.openid.appauth.TokenResponse

/**
 * Receives the AppAuth discovery and token-exchange callbacks as well as
 * the Custom Tabs activity result of the OAuth login for [LoginFragment].
 */
internal class OAuthCallbackHandler(private val fragment: LoginFragment) :
    AuthorizationServiceConfiguration.RetrieveConfigurationCallback,
    AuthorizationService.TokenResponseCallback,
    ActivityResultCallback<ActivityResult> {

    /**
     * Handles the result of the browser authorization. A returned
     * authorization code is exchanged for tokens through the fragment's
     * [AuthorizationService]; cancellation or failure ends the auth flow.
     */
    override fun onActivityResult(result: ActivityResult) {
        Timber.d(
            "Login -> OAuth -> onActivityResult (activityResultForOAuthLogin) in AppAuthFragment (" +
                result.resultCode + "," + result.data
        )
        // Android's result codes: 0 is RESULT_CANCELED and -1 is RESULT_OK. Any other code, or
        // RESULT_OK with null data, calls neither fragment callback.
        if (result.resultCode == 0) {
            // User canceled the auth flow.
            fragment.onNotAuthorized(pop = true)
            return
        } else if (result.resultCode == -1 && result.data != null) {
            val response = AuthorizationResponse.fromIntent(result.data!!)
            val ex = AuthorizationException.fromIntent(result.data!!)
            // The store is only touched when the intent carried a response or an error. With
            // neither, the final else branch below ends the flow.
            if (response != null || ex != null) {
                fragment.authStateStore?.updateAfterAuthorization(response, ex)
            }

            if (response?.authorizationCode != null) {
                // Authorization completed, now exchange the auth code
                // for token(s).
                fragment.authStateStore?.updateAfterAuthorization(response, ex)
                Timber.i("Login -> OAuth -> exchangeAuthorizationCode")
                val request = response.createTokenExchangeRequest()
                Timber.i("Login -> OAuth -> performTokenRequest request")
                // With a configured secret, a clientAuthMethod of exactly "POST" sends it in the
                // request body. Any other value, null included, uses HTTP Basic. Without a
                // configured secret, the stored state supplies the client authentication.
                var clientSecret: ClientAuthentication? = null
                if (fragment.oAuthConfiguration?.authClientSecret != null) {
                    Timber.i("Login -> OAuth -> performTokenRequest authClientSecret != null")
                    val clientAuthMethod = fragment.oAuthConfiguration?.clientAuthMethod
                    if (clientAuthMethod == "POST") {
                        Timber.i("Login -> OAuth -> performTokenRequest clientAuthMethod -> use ClientSecretPost")
                        clientSecret = ClientSecretPost(fragment.oAuthConfiguration?.authClientSecret!!)
                    } else {
                        Timber.i("Login -> OAuth -> performTokenRequest clientAuthMethod -> use ClientSecretBasic")
                        clientSecret = ClientSecretBasic(fragment.oAuthConfiguration?.authClientSecret!!)
                    }
                } else {
                    try {
                        // readState()?.clientAuthentication can throw
                        // UnsupportedAuthenticationMethod. In that case clientSecret stays null.
                        clientSecret = fragment.authStateStore?.readState()?.clientAuthentication
                    } catch (exception: ClientAuthentication.UnsupportedAuthenticationMethod) {
                        Timber.e(
                            exception,
                            "Login -> OAuth -> Token request cannot be made, client authentication for the token endpoint could not be constructed"
                        )
                    }
                }
                // With no client authentication, no token request is made. onTokenRequestCompleted
                // is then never reached, and no fragment callback is called.
                if (clientSecret != null) {
                    fragment.authService?.performTokenRequest(request, clientSecret, this)
                }
            } else if (ex != null) {
                // Authorization failed, check ex for more details
                fragment.onNotAuthorized(pop = true)
            } else {
                // Neither an authorization code nor an error was returned.
                fragment.onNotAuthorized(pop = true)
            }
        }
    }

    /** Stores the fetched discovery document and continues the login. */
    override fun onFetchConfigurationCompleted(config: AuthorizationServiceConfiguration?, ex: AuthorizationException?) {
        Timber.i("Login -> OAuth -> handleConfigurationRetrievalResult")
        // A failed fetch ends the flow through the message overload, without the pop flag used by
        // the other failure paths.
        if (config == null) {
            Timber.e(ex, "Login -> OAuth -> Failed to retrieve discovery document")
            fragment.onNotAuthorized("Login -> OAuth -> Failed to retrieve discovery document")
            return
        }
        Timber.i("Login -> OAuth -> Discovery document retrieved")
        // Whatever state was stored before is replaced by one that holds only the discovered
        // configuration.
        fragment.authStateStore?.writeState(AuthState(config))
        // Login continues on the executor, not on the thread that delivered this callback.
        fragment.executor.submit(OAuthStepTask(fragment, OAuthStepTask.START_LOGIN))
    }

    /** Applies the token response and finishes or ends the auth flow. */
    override fun onTokenRequestCompleted(tokenResponse: TokenResponse?, ex: AuthorizationException?) {
        Timber.i("Login -> OAuth -> handleCodeExchangeResponse")
        val store = fragment.authStateStore
        if (store != null) {
            store.updateAfterTokenResponse(tokenResponse, ex)
            // Authorization is judged on the merged state. An error response or a response without
            // tokens leads to onNotAuthorized. With a null store, neither callback runs.
            if (!store.readState().isAuthorized()) {
                fragment.onNotAuthorized(pop = true)
                return
            }
            fragment.onAuthorized()
        }
    }
}
