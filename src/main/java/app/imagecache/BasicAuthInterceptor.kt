/*
 * Adds an HTTP Basic Authorization header, built from the user:password string given at
 * construction, to every request that passes through the OkHttp chain.
 */
package app.imagecache

import android.util.Base64
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class BasicAuthInterceptor(
    private val credentials: String
) :
    Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()

        // NO_WRAP keeps the Base64 text on one line, because a line break inside a header value
        // would make it invalid.
        val base64EncodedCredentials: String = "Basic " + Base64.encodeToString(credentials.toByteArray(), Base64.NO_WRAP)

        val authenticatedRequest: Request.Builder = request.newBuilder().header("Authorization", base64EncodedCredentials)
        return chain.proceed(authenticatedRequest.build())
    }
}
