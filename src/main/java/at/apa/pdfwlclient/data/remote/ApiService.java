/*
 * Declares the device REST API as a Retrofit interface: Retrofit generates the implementation and
 * turns each method into an HTTP request. The verb and path come from the method's annotation,
 * @Path and @Query values come from its arguments, and any @Body is serialized by the configured
 * converter. Each method takes a Continuation last, the form Retrofit uses for Kotlin suspend
 * functions. The decoded response, or Unit, is delivered by resuming that continuation, and a
 * non-2xx status surfaces as an exception. The interface keeps no state of its own.
 */
package at.apa.pdfwlclient.data.remote;

import app.model.api.AboCredentials;
import app.model.api.AboPremiumContentResponse;
import app.model.api.AboUserInfoResponse;
import app.model.api.AdContentInfo;
import app.model.api.ApplicationSettings;
import app.model.api.ArchiveCriteriaRequest;
import app.model.api.ArchiveCriteriaResponse;
import app.model.api.AuthTokenRequest;
import app.model.api.AuthTokenResponse;
import app.model.api.BookmarkList;
import app.model.api.BookmarkListChangeTimeResponse;
import app.model.api.BookmarkListRegisterRequest;
import app.model.api.ClientMessage;
import app.model.api.ClientSettingsWrapper;
import app.model.api.DashboardIssueRequest;
import app.model.api.DashboardWidgetConfig;
import app.model.api.Device;
import app.model.api.DsgvoPermission;
import app.model.api.IssueDetailsRequestWrapper;
import app.model.api.IssueDetailsResponseWrapper;
import app.model.api.IssueResponse;
import app.model.api.IssueStatus;
import app.model.api.CalvitraRowConfig;
import app.model.api.PaymentProductInfo;
import app.model.api.Region;
import app.model.api.RegisterDeviceRequest;
import app.model.api.RegisterDeviceResponse;
import app.model.api.RestorePaymentsRequest;
import app.model.api.RestorePaymentsResponse;
import app.model.api.ShareLink;
import app.model.api.ShareLinkRequest;
import app.model.api.ShelfIssuesRequest;
import app.model.api.ShelfIssuesResponse;
import app.model.api.StatsEvent;
import app.model.api.TopArticlesResponse;
import app.model.api.VerifyPaymentRequest;
import app.model.api.VerifyPaymentResponse;
import app.model.api.Voucher;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

/**
 * Every path starts with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path segment the base URL carries.
 */
public interface ApiService {

    /**
     * Posts the subscriber credentials and returns the user info; premiumContentTypes below posts
     * the same credentials type to a separate endpoint.
     */
    @POST("/device/rest/api/abo2/verifyLogin")
    Object verifyLogin(@Body AboCredentials credentials, Continuation<? super AboUserInfoResponse> continuation);

    @POST("/device/rest/api/abo2/premiumContentTypes")
    Object premiumContentTypes(@Body AboCredentials credentials, Continuation<? super AboPremiumContentResponse> continuation);

    /**
     * Both values go into the query string; Retrofit omits a query parameter whose value is null
     * rather than sending it empty.
     */
    @GET("/device/rest/api/issue/findIdByMutationAndDate")
    Object getIssueByMutationAndDate(@Query("mutationShortcut") String mutationShortcut,
                                     @Query("issueDate") String issueDate,
                                     Continuation<? super Integer> continuation);

    /**
     * The id is a String placed into the path; Retrofit percent-encodes it and rejects a null
     * value with an exception before any request is sent.
     */
    @GET("/device/rest/api/issue/{issueId}")
    Object getIssueById(@Path("issueId") String issueId, Continuation<? super IssueResponse> continuation);

    @POST("/device/rest/api/issue/shelf/findByCriteria")
    Object getShelfIssues(@Body ShelfIssuesRequest request, Continuation<? super ShelfIssuesResponse> continuation);

    /**
     * Takes a dashboard request but decodes into the same response type as the shelf query above.
     */
    @POST("/device/rest/api/issue/dashboard/findByCriteria")
    Object getDashboardIssues(@Body DashboardIssueRequest request, Continuation<? super ShelfIssuesResponse> continuation);

    @GET("/device/rest/api/issue/{issueId}/subissues")
    Object getSubIssuesById(@Path("issueId") String issueId, Continuation<? super List<IssueResponse>> continuation);

    @GET("/device/rest/api/issue/{issueId}/previousIssueIds")
    Object getPreviousIssueIds(@Path("issueId") String issueId, Continuation<? super List<String>> continuation);

    /**
     * Unit result: the caller learns only that the call completed with a 2xx status.
     */
    @POST("/device/rest/api/dsgvo/dsPermission")
    Object postDsgvoPermission(@Body DsgvoPermission dsgvoPermission, Continuation<? super Unit> continuation);

    @GET("/device/rest/api/settings/clientAppSettings")
    Object getClientSettings(Continuation<? super ClientSettingsWrapper> continuation);

    @GET("/device/rest/api/clientMessage")
    Object getClientMessages(Continuation<? super List<ClientMessage>> continuation);

    /**
     * A null aboDevMode leaves the parameter out of the URL entirely.
     */
    @GET("/device/rest/api/applicationSettings")
    Object getApplicationSettings(@Query("aboDevMode") String aboDevMode, Continuation<? super ApplicationSettings> continuation);

    @GET("/device/rest/api/calvitraRowConfig")
    Object getCalvitraRowConfig(Continuation<? super List<CalvitraRowConfig>> continuation);

    @GET("/device/rest/api/calvitraRowConfig/findByKey")
    Object getCalvitraRowConfigByKey(@Query("key") String key, Continuation<? super CalvitraRowConfig> continuation);

    /**
     * The int id is written as its decimal text, e.g. 42 gives /calvitraRowConfig/42/minIssueDate;
     * the result is returned as a raw String, not parsed into a date.
     */
    @GET("/device/rest/api/calvitraRowConfig/{id}/minIssueDate")
    Object getCalvitraMinDate(@Path("id") int id, Continuation<? super String> continuation);

    @GET("/device/rest/api/dashboardWidgetConfig")
    Object getDashboardWidgetConfig(Continuation<? super List<DashboardWidgetConfig>> continuation);

    @GET("/device/rest/api/dashboardWidgetConfig/findByKey")
    Object getDashboardWidgetConfigByKey(@Query("key") String key, Continuation<? super DashboardWidgetConfig> continuation);

    /**
     * Same shape as getCalvitraMinDate, with the id of a dashboard widget config.
     */
    @GET("/device/rest/api/dashboardWidgetConfig/{id}/minIssueDate")
    Object getDashboardMinDate(@Path("id") int id, Continuation<? super String> continuation);

    /**
     * Combines a path id and a body on a POST, so the issue is named in the URL while the request
     * options travel in the body.
     */
    @POST("/device/rest/api/issue/{issueId}/issueDetails")
    Object getIssueDetails(@Path("issueId") String issueId,
                           @Body IssueDetailsRequestWrapper issueDetailsRequest,
                           Continuation<? super IssueDetailsResponseWrapper> continuation);

    @GET("/device/rest/api/analytics/topArticlesByRegion")
    Object getTopArticlesForRegion(Continuation<? super List<TopArticlesResponse>> continuation);

    @GET("/device/rest/api/region")
    Object getRegions(Continuation<? super List<Region>> continuation);

    @POST("/device/rest/api/auth/token")
    Object getAuthToken(@Body AuthTokenRequest request, Continuation<? super AuthTokenResponse> continuation);

    @POST("/device/rest/api/statsEvent")
    Object sendStatEvent(@Body StatsEvent statsEvent, Continuation<? super Unit> continuation);

    @POST("/device/rest/api/shareLink")
    Object getSharelink(@Body ShareLinkRequest request, Continuation<? super ShareLink> continuation);

    @POST("/device/rest/api/archiveArticle/findByCriteria")
    Object searchArchive(@Body ArchiveCriteriaRequest request, Continuation<? super ArchiveCriteriaResponse> continuation);

    /**
     * Posting a register request yields a BookmarkList; the PUT below sends a whole list and gets
     * a list back, and the DELETE and changeTime calls address one list by id.
     */
    @POST("/device/rest/api/bookmarkList")
    Object registerDeviceForBookmarkList(@Body BookmarkListRegisterRequest request, Continuation<? super BookmarkList> continuation);

    @PUT("/device/rest/api/bookmarkList")
    Object syncBookmarkList(@Body BookmarkList bookmarkList, Continuation<? super BookmarkList> continuation);

    @HTTP(method = "DELETE", path = "/device/rest/api/bookmarkList/{id}", hasBody = true)
    Object unregisterDeviceForBookmarkList(@Path("id") String bookmarkListId, @Body BookmarkListRegisterRequest body, Continuation<? super Unit> continuation);

    @GET("/device/rest/api/bookmarkList/{id}/changeTime")
    Object getBookmarkListChangeTime(@Path("id") String bookmarkListId, Continuation<? super BookmarkListChangeTimeResponse> continuation);

    @GET("/device/rest/api/advt/adContentForIssue")
    Object getAdContentForIssue(@Query("issueId") String issueId, Continuation<? super AdContentInfo> continuation);

    /**
     * POST without a body: the issue id in the path is the only input, and the resulting status
     * comes back.
     */
    @POST("/device/rest/api/issue/{issueId}/toggleActiveStatus")
    Object toggleIssueStatus(@Path("issueId") String issueId, Continuation<? super IssueStatus> continuation);

    @GET("/device/rest/api/paymentProduct/findByPlatform")
    Object getPaymentProducts(Continuation<? super List<PaymentProductInfo>> continuation);

    @POST("/device/rest/api/payment/verify")
    Object verifyPayment(@Body VerifyPaymentRequest request,
                         Continuation<? super VerifyPaymentResponse> continuation);

    @POST("/device/rest/api/payment/restore")
    Object restorePayment(@Body RestorePaymentsRequest request,
                          Continuation<? super RestorePaymentsResponse> continuation);

    @GET("/device/rest/api/paymentProduct/findByPlatformAndMutation")
    Object getPaymentProductsForMutation(@Query("mutationShortcut") String mutationShortcut,
                                         Continuation<? super List<PaymentProductInfo>> continuation);

    @GET("/device/rest/api/device")
    Object getDevice(Continuation<? super Device> continuation);

    @PATCH("/device/rest/api/device")
    Object patchDevice(@Body Device deviceObject, Continuation<? super Unit> continuation);

    /**
     * Lies under /device/rest/registration, outside the /device/rest/api prefix that every other
     * endpoint here shares.
     */
    @POST("/device/rest/registration/registerDevice")
    Object registerDevice(@Body RegisterDeviceRequest request, Continuation<? super RegisterDeviceResponse> continuation);

    /**
     * The boolean is sent as its text, so validOnly true produces ?validOnly=true.
     */
    @GET("/device/rest/api/voucher")
    Object getAllVouchersForDevice(@Query("validOnly") boolean validOnly, Continuation<? super List<Voucher>> continuation);

    @POST("/device/rest/api/voucher/{code}/consume")
    Object consumeVoucher(@Path("code") String code, Continuation<? super Voucher> continuation);

    /**
     * Both path parameters are filled independently; a null for either throws before the request
     * is made.
     */
    @POST("/device/rest/api/voucher/{code}/consumeForIssue/{issueId}")
    Object consumeVoucherForIssue(@Path("code") String code, @Path("issueId") String issueId, Continuation<? super Voucher> continuation);


    /**
     * No arguments beyond the continuation, so the POST carries no caller-supplied body.
     */
    @POST("/device/rest/api/abo2/ensureAboDeviceLimit")
    Object ensureAboDeviceLimit(Continuation<? super Unit> continuation);

    /**
     * Logout uses PUT with the credentials as body, unlike the POST used for login above.
     */
    @PUT("/device/rest/api/abo2/logout")
    Object logout(@Body AboCredentials request, Continuation<? super Unit> continuation);
}
