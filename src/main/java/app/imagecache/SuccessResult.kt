/*
 * Success case of Result, holding the produced data value.
 */
package app.imagecache

data class SuccessResult<out T>(val data: T) : Result<T>() {
    override fun toString(): String = "Success(data=" + data + ")"
}
