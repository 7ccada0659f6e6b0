/*
 * Creates the Retrofit ApiService for the device REST API from the BASE_URL property, over an
 * OkHttp client with a 15 second connect timeout and 10 second read and write timeouts. Every call
 * passes through an AuthInterceptor built with kind 1, the base URL and the preference store.
 * Debuggable builds also log full bodies with the Authorization header hidden, and responses are
 * decoded with kotlinx.serialization, skipping unknown JSON fields.
 */
package app.imagecache

import android.content.Context
import android.content.pm.ApplicationInfo
import app.settings.AssetsHelper
import app.settings.PreferenceStore
import at.apa.pdfwlclient.data.remote.ApiService
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

/**
 * Builds the client of the device REST API ([ApiService]), the counterpart of [ServiceFactory] and
 * [ApiClientFactory] for the main backend. [AuthInterceptor] kind 1 signs every call: the app
 * credentials for registerDevice, nothing extra for auth/token, and the stored backend token as
 * Bearer for the rest. The server is the BASE_URL setting of default.properties.
 */
class ApiServiceFactory {
    fun createService(context: Context, assetsHelper: AssetsHelper, preferenceStore: PreferenceStore): ApiService {
        val baseUrl = assetsHelper.getProperty("BASE_URL")
        val builder = OkHttpClient().newBuilder()
        builder.connectTimeout(15, TimeUnit.SECONDS)
        builder.readTimeout(10, TimeUnit.SECONDS)
        builder.writeTimeout(10, TimeUnit.SECONDS)
        // It is added before the logger, so the logger sees each request as this interceptor
        // passed it on.
        builder.addInterceptor(AuthInterceptor(1, baseUrl, preferenceStore))
        if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            builder.addInterceptor(HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
                redactHeader("Authorization")
            })
        }

        val json = Json { ignoreUnknownKeys = true }
        // Retrofit requires the base URL to end in a slash, and baseUrl() throws if it does not.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(builder.build())
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(ApiService::class.java)
    }
}
