/*
 * One shared, process-wide flag; @Volatile makes a write on one thread visible to reads on every
 * other thread.
 */
package app.issue.open

/**
 * The subscriber state the issue opener notes when the backend no longer authorises the logged-in
 * user (AUTH_ERROR): whether the stored device record already said the user was logged out on the
 * server, taken just before the local logout.
 */
object AboState {
    @Volatile
    var loggedOut: Boolean = false
}
