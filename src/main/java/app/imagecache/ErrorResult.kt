/*
 * Failure case of Result, carrying the exception that caused it.
 */
package app.imagecache

data class ErrorResult<out T>(val error: Exception) : Result<T>() {
    override fun toString(): String = "Error(error=" + error + ")"
}
