/*
 * Wraps a failed remote call in one runtime exception tagged with an ErrorKind. The constructor is
 * private, so every instance comes from one of the three factory functions. Only HTTP errors keep
 * the Response, which parseErrorBody can decode into an ApiErrorResponse.
 */
package at.apa.pdfwlclient.data.remote

import at.apa.pdfwlclient.data.model.api.ApiErrorResponse

import java.io.IOException

import kotlinx.serialization.json.Json

import retrofit2.Response

class RetrofitException private constructor(
    message: String?,
    private val url: String?,
    val response: Response<*>?,
    val kind: ErrorKind,
    cause: Throwable?,
) : RuntimeException(message, cause) {

    enum class ErrorKind {
        NETWORK,
        HTTP,
        UNEXPECTED
    }

    companion object {

        fun httpError(
            url: String?,
            response: Response<*>?
        ): RetrofitException {
            // With code 404, message "Not Found" and url "/x" this gives "404 Not Found : /x"; a
            // null response prints "null null : /x".
            val message = "${response?.code()} ${response?.message()} : $url"
            return RetrofitException(message, url, response, ErrorKind.HTTP, null)
        }

        fun networkError(exception: IOException): RetrofitException {
            return RetrofitException(
                message = exception.message,
                url = null,
                response = null,
                kind = ErrorKind.NETWORK,
                cause = exception
            )
        }

        fun unexpectedError(exception: Throwable): RetrofitException {
            return RetrofitException(
                message = exception.message,
                url = null,
                response = null,
                kind = ErrorKind.UNEXPECTED,
                cause = exception
            )
        }
    }

    /**
     * Yields null without a response or error body; text that does not decode as ApiErrorResponse
     * makes decodeFromString throw, and the body stream can be consumed only once.
     */
    fun parseErrorBody(): ApiErrorResponse? {
        val body = response?.errorBody()
        return body?.let {
            Json {
                ignoreUnknownKeys = true
            }.decodeFromString(
                ApiErrorResponse.serializer(),
                body.string()
            )
        }
    }

}
