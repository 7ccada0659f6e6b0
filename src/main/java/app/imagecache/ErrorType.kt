/*
 * Sorts backend failures into three kinds for ApiException; ApiException.from only ever produces
 * the first two.
 */
package app.imagecache

/**
 * What went wrong in a backend call: the backend answered with an error status (API_ERROR), the
 * call did not get through (HTTP_ERROR: no connection, timeout), or anything else (UNEXPECTED).
 */
enum class ErrorType {
    API_ERROR,
    HTTP_ERROR,
    UNEXPECTED
}
