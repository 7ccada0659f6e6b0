/*
 * Gathers backend failures into one exception type that carries an ErrorType and, for error
 * statuses, the Retrofit response. from() turns an HttpException into API_ERROR, with a message
 * built from the status code, the status text and the request URL, and turns an IOException into
 * HTTP_ERROR; anything else passes through unchanged. parseErrorBody() can later decode the kept
 * response's error body as JSON.
 */
package app.imagecache

import app.model.api.ApiErrorResponse
import kotlinx.serialization.json.Json
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

/**
 * A failed backend call as the presenters see it: its [type], and for an API_ERROR the backend's
 * response, whose error body [parseErrorBody] reads.
 */
class ApiException(
    val type: ErrorType,
    message: String?,
    val response: Response<*>? = null,
    cause: Throwable? = null,
) : RuntimeException(message, cause) {

    /** The error body (read once: a second call gets null), or null when there is none. */
    fun parseErrorBody(): ApiErrorResponse? {
        val body = response?.errorBody()?.string() ?: return null
        // Unknown fields are ignored, but a body that is not valid JSON for ApiErrorResponse still
        // throws from decodeFromString.
        return Json { ignoreUnknownKeys = true }.decodeFromString(ApiErrorResponse.serializer(), body)
    }

    companion object {
        /**
         * The exception a failed call ends with: an error status becomes an API_ERROR, a failed
         * transfer an HTTP_ERROR; anything else (an ApiException too) stays as it is.
         */
        fun from(exception: Exception): Exception = when (exception) {
            is HttpException -> {
                val response = exception.response()
                ApiException(ErrorType.API_ERROR, "${exception.code()} ${exception.message()} : ${response?.raw()?.request?.url}", response, exception)
            }
            is IOException -> ApiException(ErrorType.HTTP_ERROR, exception.message, null, exception)
            else -> exception
        }
    }
}
