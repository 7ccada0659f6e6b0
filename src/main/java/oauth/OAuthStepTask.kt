package oauth

import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import timber.log.Timber
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ResponseTypeValues
import net.openid.appauth.connectivity.ConnectionBuilder
import java.util.concurrent.CountDownLatch

/**
 * One step of the OAuth login flow of [LoginFragment], selected by [mode]:
 *
 *  - [INIT_SERVICE]: recreates the AppAuth `AuthorizationService` and
 *    establishes the service configuration (cached, discovered or built
 *    from the static endpoints).
 *  - [INIT_AUTH_REQUEST]: builds the `AuthorizationRequest` from the
 *    fragment's OAuth configuration and warms up the browser tab client.
 *  - [START_LOGIN]: calls [LoginFragment.startStaticClientLogin].
 *  - any other mode: launches the authorization intent once the warmup
 *    latch has been released.
 */
internal class OAuthStepTask(
    private val fragment: LoginFragment,
    private val mode: Int,
) : Runnable {

    /**
     * DO_AUTH and any unknown mode both run doAuth.
     */
    override fun run() {
        when (mode) {
            INIT_SERVICE -> initializeAppAuth()
            INIT_AUTH_REQUEST -> initializeAuthRequest()
            START_LOGIN -> fragment.startStaticClientLogin()
            else -> doAuth()
        }
    }

    /**
     * Recreates the AppAuth service, then either reuses an established
     * configuration, fetches the discovery document, or builds the
     * configuration from the static endpoints.
     */
    private fun initializeAppAuth() {
        val connectionBuilder: ConnectionBuilder = fragment.connectionBuilder

        Timber.i("Login -> OAuth -> Initializing AppAuth")
        // The service is recreated before the config checks, so the cached request and tabs intent
        // are cleared even when an existing config is reused.
        recreateAuthorizationService()

        if (fragment.authStateStore != null) {
            val currentState = fragment.authStateStore!!.readState()
            val authorizationResponse = currentState.lastAuthorizationResponse
            // The configuration of the last authorization request takes precedence over the
            // state's own configuration.
            val existingConfig = if (authorizationResponse != null)
                authorizationResponse.request.configuration
            else
                currentState.authorizationServiceConfiguration

            if (existingConfig != null) {
                Timber.i("Login -> OAuth -> auth config already established")
                fragment.startStaticClientLogin()
                return
            }
        }

        // With no OAuth configuration, nothing further happens: no error is shown and login is not
        // started.
        if (fragment.oAuthConfiguration != null) {
            if (fragment.oAuthConfiguration!!.discoveryUri != null) {
                Timber.i("Login -> OAuth -> Retrieving OpenID discovery doc")
                val discoveryReq = Uri.parse(fragment.oAuthConfiguration!!.discoveryUri)
                // This fetch is asynchronous. OAuthCallbackHandler.onFetchConfigurationCompleted
                // stores the result and queues START_LOGIN.
                AuthorizationServiceConfiguration.fetchFromUrl(discoveryReq, OAuthCallbackHandler(fragment), connectionBuilder)
            } else {
                Timber.i("Login -> OAuth -> Creating auth config values from AboSettings")
                val authUri = fragment.oAuthConfiguration!!.authLoginUrl
                val tokenUri = fragment.oAuthConfiguration!!.authTokenUrl

                if (authUri != null && tokenUri != null) {
                    val authEndpoint = Uri.parse(authUri)
                    val tokenEndpoint = Uri.parse(tokenUri)
                    val logoutEndpoint = if (fragment.oAuthConfiguration!!.authLogoutUrl != null)
                        Uri.parse(fragment.oAuthConfiguration!!.authLogoutUrl)
                    else
                        null
                    // The third argument is the registration endpoint, which is left unset. The
                    // logout endpoint is optional.
                    val config = AuthorizationServiceConfiguration(authEndpoint, tokenEndpoint, null, logoutEndpoint)
                    fragment.authStateStore?.writeState(AuthState(config))
                    fragment.startStaticClientLogin()
                } else {
                    // Neither a discovery URI nor static endpoints are
                    // configured, so the authorization provider can't be
                    // reached.
                    fragment.onNotAuthorized("Login -> OAuth -> Failed to retrieve authLoginUrl or authTokenUrl")
                }
            }
        }
    }

    /**
     * Builds the `AuthorizationRequest` from the current auth state and the
     * configured OAuth values, starts the browser warmup and then either
     * queues [doAuth] or continues with the authorized state.
     */
    private fun initializeAuthRequest() {
        val clientIdRef = fragment.clientIdRef
        Timber.i("Login -> OAuth -> Creating auth request")

        var builder: AuthorizationRequest.Builder? = null

        if (fragment.authStateStore != null) {
            val currentState = fragment.authStateStore!!.readState()
            val authorizationResponse = currentState.lastAuthorizationResponse
            val existingConfig = if (authorizationResponse != null)
                authorizationResponse.request.configuration
            else
                currentState.authorizationServiceConfiguration

            // The builder stays null unless a configuration, an OAuth configuration and a redirect
            // URL all exist.
            if (existingConfig != null
                && fragment.oAuthConfiguration != null
                && fragment.oAuthConfiguration!!.redirectUrl != null
            ) {
                // clientIdRef must hold a non-null String, or this cast throws.
                val loginId: String = clientIdRef.get() as String
                val redirectUri = Uri.parse(fragment.oAuthConfiguration!!.redirectUrl)
                // Response type code starts the authorization code flow; the code is exchanged in
                // OAuthCallbackHandler.
                builder = AuthorizationRequest.Builder(existingConfig, loginId, ResponseTypeValues.CODE, redirectUri)

                if (fragment.oAuthConfiguration != null && fragment.oAuthConfiguration!!.scopes != null) {
                    builder.setScopes(fragment.oAuthConfiguration!!.scopes)
                }

                if (fragment.filteredParams.isNotEmpty()) {
                    builder.setAdditionalParameters(fragment.filteredParams)
                }
            }
        }

        fragment.authRequestRef.set(builder?.build())

        Timber.i("Login -> OAuth -> Created Auth request")

        Timber.w("Login -> OAuth -> Created Auth request: additionalParameters: " + (fragment.authRequestRef.get() as AuthorizationRequest?)?.additionalParameters + ", codeVerifierChallenge=" + (fragment.authRequestRef.get() as AuthorizationRequest?)?.codeVerifierChallenge + ", codeVerifierChallengeMethod=" + (fragment.authRequestRef.get() as AuthorizationRequest?)?.codeVerifierChallengeMethod)

        // Warm up the browser tab client in the background; doAuth waits
        // on the latch until the warmup is done.
        try {
            // A fresh latch with count 1 is created per request, before DO_AUTH is queued below,
            // because doAuth blocks on it.
            val latch = CountDownLatch(1)
            fragment.latch = latch
            fragment.executor.execute {
                try {
                    val request = fragment.authRequestRef.get() as AuthorizationRequest
                    fragment.authIntentRef.set(fragment.authService!!.createCustomTabsIntentBuilder(request.toUri()).build())
                } catch (e: Exception) {
                    Timber.w("Login -> OAuth -> Exception during browser warmup: $e")
                } finally {
                    latch.countDown()
                }
            }
        } catch (e: Exception) {
            Timber.w("Login -> OAuth -> Exception during browser warmup: $e")
        }

        // A missing store falls through to handleAuthorized.
        if (fragment.authStateStore != null
            && !fragment.authStateStore!!.readState().isAuthorized()
        ) {
            Timber.i("Login -> OAuth -> initializeAuthRequest - isAuthorized==false")
            fragment.executor.submit(OAuthStepTask(fragment, DO_AUTH))
        } else {
            Timber.i("Login -> OAuth -> initializeAuthRequest - isAuthorized==true")
            fragment.onAuthorized()
        }
    }

    /**
     * Waits on the warmup latch, then launches the authorization intent
     * built from the cached request and custom tabs intent.
     */
    private fun doAuth() {
        Timber.i("Login -> OAuth -> doAuth")

        // Make sure the browser warmup has finished.
        try {
            // Interruption is only logged, so the launch proceeds even if warmup did not finish.
            fragment.latch.await()
        } catch (e: InterruptedException) {
            Timber.v("Login -> OAuth -> Interrupted while waiting for auth intent")
        }

        Timber.i("Login -> OAuth -> doAuth - waited for authIntentLatch")

        var authIntent: Intent? = null

        if (fragment.authService != null) {
            val req = fragment.authRequestRef.get() as AuthorizationRequest
            val customTabsIntent = fragment.authIntentRef.get() as CustomTabsIntent?

            // Without a warmed-up tab (its warmup failed) AppAuth builds a plain one.
            authIntent = if (customTabsIntent != null) fragment.authService!!.getAuthorizationRequestIntent(req, customTabsIntent)
            else fragment.authService!!.getAuthorizationRequestIntent(req)
        }

        fragment.activityLauncher!!.launch(authIntent)
    }

    /**
     * Disposes the current AppAuth `AuthorizationService`, if any, creates a
     * new one and clears the cached request and custom tabs intent.
     */
    @Suppress("DEPRECATION")
    private fun recreateAuthorizationService() {
        Timber.i("Login -> OAuth -> recreateAuthorizationService")
        if (fragment.authService != null) {
            Timber.i("Login -> OAuth -> Discarding existing AuthService instance")
            // The old service is disposed before it is replaced, releasing its browser connection.
            fragment.authService!!.dispose()
        }
        Timber.i("Login -> OAuth -> Creating authorization service")
        val builder: AppAuthConfiguration.Builder = AppAuthConfiguration.Builder()
        builder.setBrowserMatcher(fragment.browserMatcher)
        builder.setConnectionBuilder(fragment.connectionBuilder)
        fragment.authService = AuthorizationService(fragment.requireContext(), builder.build())
        // Clearing the cached request and tabs intent keeps values built before this reset from
        // being reused.
        fragment.authRequestRef.set(null)
        fragment.authIntentRef.set(null)
    }

    companion object {
        const val INIT_SERVICE: Int = 0
        const val INIT_AUTH_REQUEST: Int = 1
        const val START_LOGIN: Int = 2
        const val DO_AUTH: Int = 3
    }
}
