/*
 * Builds a Retrofit instance whose OkHttp client has short timeouts and a 10 MiB disk cache in the
 * app cache folder. Basic auth comes from the stored emergency-status credentials. Debuggable
 * builds also log full bodies with the Authorization header hidden. JSON is decoded with
 * kotlinx.serialization, skipping unknown fields.
 */
package app.imagecache

import android.content.Context
import android.content.pm.ApplicationInfo
import app.data2.RoomDaoProvider
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import kotlinx.serialization.json.Json
import okhttp3.Cache
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

class ServiceFactory {
    suspend fun createService(context: Context, dao: RoomDaoProvider): Retrofit {
        val builder = OkHttpClient().newBuilder().apply {
            connectTimeout(10, TimeUnit.SECONDS)
            readTimeout(3, TimeUnit.SECONDS)
            writeTimeout(3, TimeUnit.SECONDS)
            cache(Cache(context.cacheDir, (10 * 1024 * 1024).toLong()))

            // If getApplicationSettings returns null, each missing part appears as the text "null"
            // in the user:password string.
            val credentials: String = dao.getApplicationSettings()?.emergencyStatusUsername + ":" + dao.getApplicationSettings()?.emergencyStatusPassword
            interceptors().add(BasicAuthInterceptor(credentials))

            // The masked flag is non-zero only in debuggable builds. Logging is added after the
            // auth interceptor, so it sees the header that interceptor set, redacted.
            if (0 != context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) {
                interceptors().add(HttpLoggingInterceptor().apply {
                    level = HttpLoggingInterceptor.Level.BODY
                    redactHeader("Authorization")
                })
            }
        }

        val json = Json { ignoreUnknownKeys = true }

        return Retrofit.Builder().client(builder.build())
            .baseUrl("http://localhost/")
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
    }
}
