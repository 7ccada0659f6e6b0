package at.apa.pdfwlclient.data.remote;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import kotlin.Unit;

import logging.LogRequest;

import kotlin.coroutines.Continuation;

/**
 * Relative path "log" resolves against the Retrofit base URL of this service's instance.
 */
public interface RemoteLogApiService {

    /**
     * Sets the JSON content type explicitly for the LogRequest body.
     */
    @POST("log")
    @Headers("Content-Type: application/json")
    Object log(@Body LogRequest body, Continuation<? super Unit> continuation);
}
