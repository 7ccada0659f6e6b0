/*
 * Turns a failed request into an error type based on the HTTP status, throwing 403, 404, 422 and
 * other codes as different errors.
 */
package app.data

import http.ResponseException

public class HttpErrorMapper : suspend (Throwable) -> Unit {

    // Maps HTTP status codes of a failed response to the matching error.
    override suspend fun invoke(error: Throwable) {
        // Errors that are not ResponseException return normally.
        val responseException: ResponseException? = (error as? ResponseException)
        if (responseException == null) {
            return
        }
        val i: Int = responseException.response.status().code
        // For example, a 500 response reaches RequestFailedError.
        if (i != 403) {
            if (i != 404) {
                if (i != 422) {
                    throw RequestFailedError()
                }
                throw UnprocessableEntityError()
            }
            throw NotFoundError
        }
        throw AccessDeniedError
    }
}
