package results

import app.imagecache.ErrorResult
import app.imagecache.Result
import app.imagecache.SuccessResult

/**
 * Joins two results: when both succeeded, their data through [combine]; otherwise the first
 * failure's error.
 */
inline fun <A, B, R> combineResults(first: Result<A>, second: Result<B>, combine: (A, B) -> R): Result<R> =
    when (first) {
        is ErrorResult -> ErrorResult(first.error)
        is SuccessResult -> when (second) {
            is ErrorResult -> ErrorResult(second.error)
            is SuccessResult -> SuccessResult(combine(first.data, second.data))
        }
    }
