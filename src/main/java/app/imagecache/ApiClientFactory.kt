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

/**
 * This class is responsible for creating the API client. Every request carries a Basic Auth
 * header built from the application settings and may be redirected to the configured URL.
 */
class ApiClientFactory {
    /**
     * This method creates the [Retrofit] instance used for api calls
     */
    suspend fun createClient(context: Context, repo: RoomDaoProvider): Retrofit {
        // Connecting may take 15 seconds; reads and writes time out after 10.
        val builder = OkHttpClient().newBuilder()
        builder.connectTimeout(15, TimeUnit.SECONDS)
        builder.readTimeout(10, TimeUnit.SECONDS)
        builder.writeTimeout(10, TimeUnit.SECONDS)
        // 10 * 1024 * 1024 = 10485760 bytes, a 10 MiB response cache.
        val cacheSize = 10 * 1024 * 1024
        builder.cache(Cache(context.cacheDir, cacheSize.toLong()))

        // When the settings are null, both parts become the text "null".
        val credentials =
            "${repo.getApplicationSettings()?.deviceLogUsername}:${repo.getApplicationSettings()?.deviceLogPassword}"
        val redirectUrl = repo.getApplicationSettings()?.deviceLogUrl
        // A null redirect URL leaves request URLs unchanged.
        builder.addInterceptor(AuthInterceptor(0, credentials, redirectUrl))
        // Full body logging is added only in debuggable builds.
        if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            builder.addInterceptor(HttpLoggingInterceptor()
                .apply {
                    level = HttpLoggingInterceptor.Level.BODY
                })
        }
        val client = builder.build()

        // Unknown JSON keys are skipped so that extra server fields do not fail decoding.
        val json = Json { ignoreUnknownKeys = true }
        return Retrofit.Builder()
            .baseUrl("https://devicelog.example/rest/")
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
    }
}
