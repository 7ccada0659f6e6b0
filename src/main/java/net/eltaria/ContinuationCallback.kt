/*
 * Turns callback-style results into a resumption of a suspended AwaitContinuation. For HTTP calls
 * in mode 1, a successful response resumes with its body and an unsuccessful one fails with
 * HttpException. Any other mode resumes with the whole Response. A review task resumes with its
 * result, fails with its exception, or cancels the continuation when the task is canceled without
 * an exception.
 */
package net.eltaria

import await.AwaitContinuation
import http.Call
import http.Callback
import http.HttpException
import http.Invocation
import http.Response
import tasks.ReviewCallback
import tasks.ReviewTask

class ContinuationCallback(
    val continuation: AwaitContinuation<Any?>,
    val mode: Int
) : ReviewCallback, Callback {

    override fun onResponse(call: Call, response: Response) {
        when (mode) {
            1 -> {
                if (response.raw.isSuccessful()) {
                    val body = response.body
                    if (body == null) {
                        // A successful response with a null body counts as a failure. The
                        // Invocation tag on the request supplies the service class and method
                        // named in the message, and the !! throws if that tag is absent.
                        val invocation = Invocation::class.java.cast(call.request().tags[Invocation::class.java])!!
                        val serviceClass = invocation.serviceClass
                        val method = invocation.method
                        continuation.resumeWith(
                            Result.failure(
                                KotlinNullPointerException(
                                    "Response from " + serviceClass.name + "." + method.name +
                                        " was null but response body type was declared as non-null"
                                )
                            )
                        )
                    } else {
                        continuation.resumeWith(Result.success(body))
                    }
                } else {
                    continuation.resumeWith(Result.failure(HttpException(response)))
                }
            }
            else -> continuation.resumeWith(Result.success(response))
        }
    }

    override fun onFailure(call: Call, e: Throwable) {
        when (mode) {
            1 -> continuation.resumeWith(Result.failure(e))
            else -> continuation.resumeWith(Result.failure(e))
        }
    }

    override fun onComplete(task: ReviewTask) {
        val e = task.exception
        // The exception is checked first, so a task that carries an exception fails even if it is
        // also marked canceled.
        if (e == null) {
            if (task.isCanceled) {
                continuation.cancel(null)
                return
            }
            continuation.resumeWith(Result.success(task.result))
            return
        }
        continuation.resumeWith(Result.failure(e))
    }
}
