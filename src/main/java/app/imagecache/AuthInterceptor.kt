/*
 * Adds authentication to outgoing OkHttp requests in one of two modes, chosen by kind. With kind 0
 * it sends a Basic header built from the credential string held in `$loginUrl`. When
 * `$basicAuthUser` is non-null, it also replaces the default host text in the URL with that value.
 * Any other kind chooses by URL: device registration gets a fixed Basic credential, token requests
 * pass through unchanged, and every other request gets a Bearer token read from the
 * PreferenceStore passed as `$basicAuthUser`.
 */
package app.imagecache

import android.util.Base64
import app.settings.PreferenceStore
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber

/**
 * The two untyped fields are cast per mode: kind 0 expects a String and a nullable String, and
 * other kinds expect a PreferenceStore in `$basicAuthUser`.
 */
class AuthInterceptor(
    private val kind: Int,
    private val `$loginUrl`: Any,
    private val `$basicAuthUser`: Any?,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        if (this.kind == 0) {
            val user = `$loginUrl` as String
            val pass = `$basicAuthUser` as String?
            val request = chain.request()
            val basicAuthHeader = "Basic " + Base64.encodeToString(
                user.toByteArray(Charsets.UTF_8),
                Base64.NO_WRAP,
            )
            var authRequest = request.newBuilder().header("Authorization", basicAuthHeader).build()
            // A null second field skips the rewrite, and URLs that do not contain the default host
            // text come out of replace unchanged.
            if (pass != null) {
                // Points the request at the configured host instead of the default one
                val url = authRequest.url.toString().replace("https://news-service.example", pass, false)
                Timber.d("url: '$url'  - redirect: ${pass != ""}")
                authRequest = authRequest.newBuilder().url(url.toHttpUrl()).build()
            }
            return chain.proceed(authRequest)
        } else {
            val request = chain.request()
            val url = request.url.toString()
            val newRequest: Request
            if (url.contains("registration/registerDevice")) {
                Timber.d("RetrofitHelper -> credentials -> appKey: APP_KEY")
                val bytes = "APP_KEY:APP_SECRET".toByteArray(Charsets.UTF_8)
                val basicAuthHeader = "Basic " + Base64.encodeToString(bytes, Base64.NO_WRAP)
                newRequest = request.newBuilder().header("Authorization", basicAuthHeader).build()
            } else if (url.contains("auth/token")) {
                newRequest = request.newBuilder().build()
            } else {
                val builder = request.newBuilder()
                builder.method(request.method, request.body)
                val prefs = (`$basicAuthUser` as PreferenceStore).prefs
                // A missing key and a stored null both become empty, so the request is sent with
                // no Authorization header.
                val validTokenOrEmpty = prefs.getString("BACKEND_AUTH_TOKEN", "") ?: ""
                if (validTokenOrEmpty.isNotEmpty()) {
                    Timber.d("header token present")
                    builder.header("Authorization", "Bearer $validTokenOrEmpty")
                } else {
                    Timber.w("rest-call: no token present!")
                }
                newRequest = builder.build()
            }
            return chain.proceed(newRequest)
        }
    }
}
