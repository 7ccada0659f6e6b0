/*
 * Sealed base of SuccessResult and ErrorResult; out T makes it covariant in T.
 */
package app.imagecache

sealed class Result<out T>
