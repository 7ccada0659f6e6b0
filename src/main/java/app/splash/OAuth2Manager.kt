/*
 * A process-wide flag; @Volatile makes a write on one thread visible to reads on other threads.
 */
package app.splash

/**
 * The state of the OAuth2 sign-out: while a logout runs through the browser, the splash screen
 * does not go on to the next screen.
 */
object OAuth2Manager {
    @JvmStatic
    @Volatile
    var ongoingOauth2Logout: Boolean = false
}
