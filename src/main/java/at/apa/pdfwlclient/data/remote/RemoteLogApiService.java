package at.apa.pdfwlclient.data.remote;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import kotlin.Unit;

import okhttp3.RequestBody;

import kotlin.coroutines.Continuation;

/**
 * Relative path "log" resolves against the Retrofit base URL of this service's instance.
 */
public interface RemoteLogApiService {

    /**
     * Sets the JSON content type explicitly for the JSON text of the body.
     */
    @POST("log")
    @Headers("Content-Type: application/json")
    Object log(@Body RequestBody body, Continuation<? super Unit> continuation);
}
