/*
 * Builds an OkHttp interceptor that passes each request on unchanged and logs its method, URL,
 * response code and elapsed time.
 */
package network

import android.content.Context
import okhttp3.Interceptor
import timber.log.Timber

/**
 * The HTTP inspector the feed loaders add to their clients (LiveVideoLoader's, declared nowhere): it logs each
 * request made through the client with its response's status and the time it took. [create] takes the app's
 * context, as its callers hand it in.
 */
object NetworkInterceptors {
    fun create(context: Context): Interceptor = Interceptor { chain ->
        val request = chain.request()
        val start = System.nanoTime()
        val response = chain.proceed(request)
        // Elapsed nanoseconds divided by 1_000_000 give whole milliseconds, truncated, so
        // 2_999_999 ns logs as 2 ms.
        Timber.d("HTTP ${request.method} ${request.url} -> ${response.code} (${(System.nanoTime() - start) / 1_000_000} ms)")
        response
    }
}
