package app.measurement2

import app.settings.AssetsHelper
import at.apa.pdfwlclient.data.remote.OAuth2TokenApiService
import at.apa.pdfwlclient.data.remote.RemoteLogApiService
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * The network module of AppComponent: provides the REST clients the app's classes get injected.
 */
class NativeAuthPresenter {
    /**
     * The token endpoint is given with every call, so the base URL is only Retrofit's default: the
     * backend's.
     */
    fun provideOAuth2TokenApiService(assetsHelper: AssetsHelper): OAuth2TokenApiService =
        Retrofit.Builder()
            .baseUrl(assetsHelper.getProperty("BASE_URL"))
            .client(OkHttpClient())
            .addConverterFactory(Json { ignoreUnknownKeys = true }.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(OAuth2TokenApiService::class.java)

    /** The device log service: it posts "log" below the DEVICE_LOG_URL property. */
    fun provideRemoteLogApiService(assetsHelper: AssetsHelper): RemoteLogApiService =
        Retrofit.Builder()
            .baseUrl(assetsHelper.getProperty("DEVICE_LOG_URL"))
            .client(OkHttpClient())
            .addConverterFactory(Json { ignoreUnknownKeys = true }.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(RemoteLogApiService::class.java)
}
