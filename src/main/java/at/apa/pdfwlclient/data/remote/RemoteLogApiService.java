package at.apa.pdfwlclient.data.remote;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import kotlin.Unit;

import at.apa.pdfwlclient.data.model.RemoteLogObject;

import kotlin.coroutines.Continuation;

/**
 * Relative path "log" resolves against the Retrofit base URL of this service's instance.
 */
public interface RemoteLogApiService {

    /**
     * Sets the JSON content type explicitly for the RemoteLogObject body.
     */
    @POST("log")
    @Headers("Content-Type: application/json")
    Object log(@Body RemoteLogObject body, Continuation<? super Unit> continuation);
}
