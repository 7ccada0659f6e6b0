/*
 * Declares one Retrofit POST whose full target URL is passed on each call, sending a status
 * request and decoding the status response.
 */
package at.apa.pdfwlclient.data.remote;

import app.model.api.MesStatusRequest;
import app.model.api.MesStatusResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import kotlin.coroutines.Continuation;

public interface MaintenanceApiService {

    @POST
    Object getMesStatus(@Body MesStatusRequest request,
                        @Url String url,
                        Continuation<? super MesStatusResponse> continuation);
}
