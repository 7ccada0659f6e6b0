/*
 * Turns the HttpException of a refresh call into a TokenRevokedException only when it is a 400
 * whose error body contains invalid_grant, keeping the original as the cause.
 */
package app.imagecache

/**
 * The OAuth2 server no longer accepts the refresh token (it answered invalid_grant): the login
 * has to be given up.
 */
class TokenRevokedException(message: String?, cause: Throwable?) : Exception(message, cause)

/**
 * The token endpoint's answer to a refresh: a 400 with invalid_grant (RFC 6749 5.2) means the
 * refresh token was revoked or has expired; any other failure stays as it is.
 */
fun retrofit2.HttpException.revokedOrSelf(): Exception {
    /**
     * The body is read only for a 400, and reading it consumes the response's error body.
     */
    val body = if (code() == 400) response()?.errorBody()?.string() else null
    return if (body != null && body.contains("invalid_grant")) TokenRevokedException(body, this) else this
}
