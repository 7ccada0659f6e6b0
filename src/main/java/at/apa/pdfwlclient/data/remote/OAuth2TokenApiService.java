/*
 * Declares two Retrofit calls that renew an OAuth2 access token from a refresh token at a URL
 * passed per call, sending form-encoded fields and decoding an OAuth2TokenResponse.
 */
package at.apa.pdfwlclient.data.remote;

import app.model.api.OAuth2TokenResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

import kotlin.coroutines.Continuation;

public interface OAuth2TokenApiService {

    @FormUrlEncoded
    @POST
    Object renewOAuth2AccessToken(@Field("grant_type") String grantType,
                                  @Field("refresh_token") String refreshToken,
                                  @Field("client_id") String clientId,
                                  @Field("client_secret") String clientSecret,
                                  @Url String url,
                                  Continuation<? super OAuth2TokenResponse> continuation);


    /**
     * Sends no client id or secret fields; the Authorization value is passed through as given, so
     * the caller builds the whole header.
     */
    @FormUrlEncoded
    @POST
    Object renewOAuth2AccessTokenWithBasicAuthentication(@Header("Authorization") String authorization,
                                                         @Field("grant_type") String grantType,
                                                         @Field("refresh_token") String refreshToken,
                                                         @Url String url,
                                                         Continuation<? super OAuth2TokenResponse> continuation);
}
