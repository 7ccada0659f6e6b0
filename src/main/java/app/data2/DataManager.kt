/*
 * Coordinates token upkeep, premium-content fetches, issue mapping and remote logging between the
 * REST services, the Room settings store and shared preferences. Several network calls go through
 * runWithContext, which turns thrown exceptions into SuccessResult or ErrorResult values, so their
 * callers inspect results instead of catching. The OAuth2 access token and the backend auth token
 * both live in PreferenceStore. checkOrRenewOAuth2AccessToken also writes renewed values into the
 * caller's AboCredentials object, so later reads of that object see them. mapIssueDetails only
 * maps data: it reads the response and DateHelper and turns download URLs into LoadableItem rows
 * under one ContentGroup.
 */
package app.data2

import androidx.core.content.edit
import app.content.ContentGroup
import app.content.ContentGroupWithLoadableItems
import app.content.LoadableItem
import app.error.ErrorMessageResolver
import at.apa.pdfwlclient.data.remote.ApiService
import app.imagecache.ApiException
import app.imagecache.ErrorResult
import at.apa.pdfwlclient.data.remote.OAuth2TokenApiService
import app.imagecache.Result
import app.imagecache.SuccessResult
import at.apa.pdfwlclient.data.remote.RemoteLogApiService
import at.apa.pdfwlclient.data.remote.OAuth2ApiException
import app.imagecache.TokenRevokedException
import timber.log.Timber
import app.model.api.AboCredentials
import app.model.api.AboPremiumContentResponse
import app.model.api.AuthTokenRequest
import app.model.api.IssueDetailsResponseWrapper
import app.model.api.OAuth2TokenResponse
import app.settings.AboLoginManager
import app.settings.AssetsHelper
import app.settings.PreferenceStore
import app.util.DateHelper
import app.util.DeviceHelper
import kotlinx.coroutines.coroutineScope
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.Date
import java.util.Locale

/**
 * Collaborators are public or internal constructor properties so that extension functions in this
 * package, such as consumeVoucher, can reach apiService, and the renewal helpers can be handed
 * this@DataManager.
 */
class DataManager(
    val apaExceptionHandler: ErrorMessageResolver,
    val databaseHelper: RoomDaoProvider,
    val dateUtil: DateHelper,
    val apiService: ApiService,
    private val assetsHelper: AssetsHelper,
    private val deviceHelper: DeviceHelper,
    val maintenanceManager: MaintenanceManager,
    internal val oAuth2TokenApiService: OAuth2TokenApiService,
    val preferencesHelper: PreferenceStore,
    internal val remoteLogApiService: RemoteLogApiService
) {
    /**
     * Renews the OAuth2 access token once it is within 30 seconds of expiry, taking refresh data
     * from the stored abo settings. It returns quietly when no token exists, when settings are
     * missing, or when the refresh token, refresh URL or client id is null. A revoked token ends
     * in OAuth2ApiException; other renewal errors are only logged and the credentials keep the old
     * token.
     */
    suspend fun checkOrRenewOAuth2AccessToken(aboCredentials: AboCredentials, loginManager: AboLoginManager) {
        val oAuth2Token = aboCredentials.accessToken
        // Null and empty tokens are treated alike: there is no OAuth2 session to check or renew.
        if (oAuth2Token == null || oAuth2Token.isEmpty()) {
            Timber.w("OAuth -> checkOrRenewOAuth2AccessToken - no oauth2 access token set")
            return
        }
        Timber.w("OAuth -> checkOrRenewOAuth2AccessToken - oauth2 token set, checking validity")
        // Expiry is moved 30 s earlier so a token about to lapse is renewed before a request
        // carries it; an expiry of 1,000,000 ms is compared as 970,000 ms.
        val adjustedExpirationDate = Date(aboCredentials.oauth2AccessTokenExpirationDateInMillis - 30 * 1000)
        val currentDate = Date()
        if (adjustedExpirationDate.before(currentDate)) {
            Timber.w("OAuth -> checkOrRenewOAuth2AccessToken - oauth2 token is expired (" + Date(aboCredentials.oauth2AccessTokenExpirationDateInMillis) + ")")
            val aboSettings = databaseHelper.getAboSettings()
            if (aboSettings == null) {
                Timber.i("DataManager -> checkOrRenewOAuth2AccessToken aboSettings are null}")
                return
            }
            val refreshToken = aboCredentials.refreshToken
            val refreshUrl = aboSettings.authRefreshUrl
            val clientId = aboSettings.authClientId
            val clientSecret = aboSettings.authClientSecret

            // clientSecret may be null and is passed on as is; the other three are required, and a
            // missing one ends the check without renewal.
            if (refreshToken == null ||
                refreshUrl == null ||
                clientId == null
            ) {
                // The refresh token is printed only as <hidden> when present, so its value stays
                // out of the log.
                Timber.i("DataManager -> checkOrRenewOAuth2AccessToken refreshToken=${refreshToken?.let { "<hidden>" }}, refreshUrl=$refreshUrl, clientId=$clientId")
                return
            }
            val result: Result<OAuth2TokenResponse>
            val clientAuthMethod = aboSettings.clientAuthMethod
            // A null method or any value other than exactly "BASIC" (case-sensitive) selects
            // renewAccessTokenCoroutine; only "BASIC" selects renewOAuth2AccessToken.
            if (clientAuthMethod == null || clientAuthMethod != "BASIC") {
                result = runWithContext {
                    renewAccessTokenCoroutine(
                        refreshUrl,
                        refreshToken,
                        clientId,
                        clientSecret,
                        this@DataManager
                    )
                }
            } else {
                result = runWithContext {
                    renewOAuth2AccessToken(
                        refreshUrl,
                        refreshToken,
                        clientId,
                        clientSecret,
                        this@DataManager
                    )
                }
            }
            if (result is SuccessResult) {
                val renewTokenResponse = result.data
                Timber.w("OAuth -> checkOAuth2AccessToken - renew token response: expiresIn=${renewTokenResponse.expiresInSeconds}")
                val nowInMillis = System.currentTimeMillis()
                val accessToken = renewTokenResponse.accessToken
                // expiresInSeconds becomes an absolute epoch time: 3600 s renewed at 1,000,000 ms
                // gives 1,000,000 + 3,600,000 = 4,600,000 ms.
                val expiresInMillis = nowInMillis + renewTokenResponse.expiresInSeconds * 1000
                // The caller's credentials object and the preferences are both updated, so the
                // in-memory copy and the persisted copy agree.
                aboCredentials.accessToken = accessToken
                aboCredentials.refreshToken = renewTokenResponse.refreshToken
                aboCredentials.oauth2AccessTokenExpirationDateInMillis = expiresInMillis
                preferencesHelper.setRefreshToken(renewTokenResponse.refreshToken)
                // A null access token is stored as an empty string, which the check at the top of
                // this method treats as no token.
                preferencesHelper.setOauthAccessToken(accessToken ?: "")
                preferencesHelper.setAccessTokenExpiry(expiresInMillis)
            }

            if (result is ErrorResult) {
                val exception = result.error
                Timber.w(exception, "OAuth -> renewOAuth2AccessToken error=${exception.message}")
                // A revoked refresh token cannot be renewed, so the user is logged out. The remote
                // logout runs first, the local logout follows only when that call succeeded, and
                // the exception is rethrown as OAuth2ApiException in both cases.
                if (exception is TokenRevokedException) {
                    val logoutResult = runWithContext {
                        Logout(false, this@DataManager, aboCredentials, loginManager)()
                    }
                    if (logoutResult is SuccessResult) {
                        loginManager.logoutUserLocally(false, true)
                    }
                    throw OAuth2ApiException(exception.message, exception.cause)
                }
            }
        } else {
            Timber.i("OAuth -> checkOrRenewOAuth2AccessToken - oauth2 token is still valid until ${Date(aboCredentials.oauth2AccessTokenExpirationDateInMillis)}")
        }
    }

    /**
     * Fetches the premium content types and stores the call time and the type set in shared
     * preferences only when aboResultCode is exactly "OK". The result is returned unchanged in
     * every case, including ErrorResult and non-OK codes.
     */
    suspend fun fetchAndSafePremiumContentTypes(loginManager: AboLoginManager, credentials: AboCredentials): Result<AboPremiumContentResponse> {
        val result = runWithContext {
            fetchPremiumContentTypes(this,
                credentials,
                loginManager
            )
        }
        if (result is SuccessResult) {
            val premiumTypes = result.data
            if (premiumTypes.aboResultCode == "OK") {
                Timber.d("fetchAndSafePremiumContentTypes successful fetched $premiumTypes - saving current date time in millis of call and premium content types")
                val now = System.currentTimeMillis()
                // The timestamp and the set are written in two separate edit blocks, each applied
                // on its own.
                preferencesHelper.prefs.edit {
                    putLong("LAST_PREMIUM_CONTENT_TYPES_CALL", now)
                }
                preferencesHelper.prefs.edit {
                    // Copying into a HashSet collapses duplicate type names to one entry.
                    putStringSet(
                        "PREMIUM_CONTENT_TYPES",
                        HashSet(premiumTypes.contentTypes)
                    )
                }
                return result
            } else {
                Timber.i("fetchAndSafePremiumContentTypes call has no abo result code OK: $premiumTypes")
            }
        }
        return result
    }

    /**
     * Requests a backend auth token for this device id and stores the token and its absolute
     * expiry. This call is not wrapped in runWithContext, so a failed request throws to the caller
     * and nothing is written.
     */
    suspend fun refreshAuthToken() {
        val deviceId = deviceHelper.deviceId
        val request = AuthTokenRequest(deviceId)
        Timber.w("DataManager -> getAuthToken ($request)")
        val authToken = apiService.getAuthToken(request)
        Timber.d("DataManager -> refreshAuthToken: expiresIn=${authToken.expiresInSeconds}")
        // A missing token is stored as an empty string rather than leaving the previous value in
        // place.
        val token = authToken.authToken ?: ""
        preferencesHelper.prefs.edit {
            putString("BACKEND_AUTH_TOKEN", token)
        }
        // Expiry is measured from when the response arrives: 600 s gives now + 600,000 ms.
        val expiresAt = System.currentTimeMillis() + authToken.expiresInSeconds * 1000
        preferencesHelper.prefs.edit {
            putLong("BACKEND_AUTH_TOKEN_EXPIRATION_DATE", expiresAt)
        }
    }

    /**
     * Maps one issue response to a ContentGroup plus one LoadableItem per download URL. Every item
     * shares the issue's thumbnail, banner, size and stats fields and differs only in id, url,
     * type and xml path. issuesCautioned is copied into isOpenFromBackgroundPush of each item, and
     * a null URL list yields a group with no items.
     */
    public fun mapIssueDetails(issueDetailsResponseWrapper: IssueDetailsResponseWrapper,
                               issuesCautioned: Boolean): ContentGroupWithLoadableItems {
        var res = issueDetailsResponseWrapper.issue
        val issueId = res.issueId
        val zipBytes = res.zipBytes
        val mutation = res.mutation
        val mutationId = mutation.name
        val issueDate = dateUtil.formatDateDefault(res.issueDate)
        val downloadUrls = issueDetailsResponseWrapper.downloadUrls
        val loadableItems =
            if (downloadUrls != null) {
                val loadableItems = ArrayList<LoadableItem>(downloadUrls.size)
                val contentGroupParentId = issueId
                val cautioned = issuesCautioned
                for ((index, downloadUrl) in downloadUrls.withIndex()) {
                    // detect type
                    // - page_1111_only 1111 is page id
                    // - issue_2022-10-10_1111 1111 is issue id
                    // - issue_2022-10-10_360_1111 1111 is sub issue id
                    val pageReviewUrlSliced = downloadUrl.substring(0, downloadUrl.indexOf(".zip"))
                    // Every URL must contain ".zip", since indexOf returns -1 otherwise and
                    // substring(0, -1) throws. The last underscore before ".zip" ends the id, and
                    // indices line up because the sliced string is a prefix of the URL.
                    val principleWordCharIndex = pageReviewUrlSliced.lastIndexOf("_")
                    var contentGroupId: String
                    var contentGroupType: String?
                    var startIndex: Int
                    // Example: ".../x/page_1111_only.zip" slices to ".../x/page_1111_only". The id
                    // runs from "page_" to the underscore before "only", giving "page_1111", and
                    // removing the prefix leaves "1111". The prefixes are tested in the order
                    // page_, section_, issue_, so a URL containing more than one takes the first
                    // match.
                    if (downloadUrl.contains("page_")) {
                        startIndex = downloadUrl.indexOf("page_")
                        contentGroupId = downloadUrl.substring(startIndex, principleWordCharIndex).replace("page_", "")
                        contentGroupType = "page".lowercase(Locale.getDefault())
                    } else if (downloadUrl.contains("section_")) {
                        startIndex = downloadUrl.indexOf("section_")
                        contentGroupId = downloadUrl.substring(startIndex, principleWordCharIndex).replace("section_", "")
                        contentGroupType = "section".lowercase(Locale.getDefault())
                    } else if (downloadUrl.contains("issue_")) {
                        startIndex = downloadUrl.indexOf("issue_")
                        contentGroupId = downloadUrl.substring(startIndex, principleWordCharIndex).replace("issue_", "")
                        // Position means the index in the whole URL list, not a count of issue
                        // URLs, so an issue URL that follows a page URL is still sub_issue.
                        contentGroupType = if (index != 0) {
                            // single pages or a subissue
                            "sub_issue".lowercase(Locale.getDefault())
                        } else {
                            // whole issue
                            "issue".lowercase(Locale.getDefault())
                        }
                    } else {
                        // Unknown URLs get an empty id and type; startIndex 0 makes the slash
                        // search below start at -2, which finds nothing and keeps the whole sliced
                        // URL.
                        startIndex = 0
                        contentGroupId = ""
                        contentGroupType = ""
                    }
                    //<issueId>_<typeLetter>.xml  e.g. 432560_o.xml
                    val contentGroupResourceName = pageReviewUrlSliced.substring(pageReviewUrlSliced.lastIndexOf("/", startIndex - 2) + 1)
                    // The slash search above starts at startIndex - 2, skipping the slash right
                    // before the type prefix, so the name keeps one parent segment:
                    // ".../x/page_1111_only" gives "x/page_1111_only" and this path
                    // "x/page_1111_only.xml".
                    val contentGroupStructureXmlName = "$contentGroupResourceName.xml"
                    // Priorities start at 0, items are unpaused and contentLength is unknown;
                    // groupId is the issue id, tying each item to the ContentGroup built below.
                    val loadableItem = LoadableItem(
                        itemId = contentGroupId,
                        url = downloadUrl,
                        groupId = contentGroupParentId,
                        isPaused = false,
                        groupPrio = 0,
                        itemPrio = 0,
                        type = contentGroupType,
                        xmlFilePath = contentGroupStructureXmlName,
                        thumbnailUrl = res.firstPageThumbUrl,
                        banderoleUrl = (res.banderoleUrl),
                        contentLength = null,
                        width = res.thumbWidth.toDouble(),
                        height = res.thumbHeight.toDouble(),
                        isOpenFromBackgroundPush = cautioned,
                        bezugsArt = issueDetailsResponseWrapper.bezugsartInfo?.bezugsart,
                        statsId = res.statsId,
                        newsItemCount = res.newsItemCount,
                        pageCount = res.pageCount,
                        hasArticleTiles = res.hasArticleTiles,
                        logoUrl = mutation.logoUrl,
                        issueInfo = res.issueInfo
                    )
                    loadableItems.add(
                        loadableItem
                    )
                }
                loadableItems
            } else {
                emptyList()
            }
        // groupId here matches each item's groupId; the mutation is recorded by its name.
        val contentGroup = ContentGroup(
            totalBytes = zipBytes.toLong(),
            groupId = issueId,
            pubDate = issueDate,
            mutation = mutationId
        )

        return ContentGroupWithLoadableItems(contentGroup, loadableItems)
    }

    /** Posts one remote-log entry (the JSON of an at.apa.pdfwlclient.data.model.RemoteLogObject) to the device log service. */
    suspend fun sendRemoteLog(jsonData: String) {
        // Going through runWithContext turns a thrown error into an ErrorResult; failures are only
        // logged and never reach the caller.
        val result = runWithContext { ProcessDeviceRequest(this, jsonData.toRequestBody("application/json".toMediaType()))() }
        if (result is ErrorResult) Timber.w(result.error, "DataManager -> sendRemoteLog failed")
    }

    // Runs the block and wraps its outcome into a success or error result. Once the device is
    // registered the block runs through CheckTokenExpiration (the maintenance check, then the backend
    // token renewed when empty or expired, which AuthInterceptor sends); before, there is no device
    // to take a token for, and the registration goes out as it is.
    suspend fun <T> runWithContext(block: suspend () -> T): Result<T> =
        coroutineScope {
            try {
                // Registration is judged by a non-empty DEVICE_ID in preferences; null and empty
                // both count as unregistered.
                val registered = !preferencesHelper.prefs.getString("DEVICE_ID", null).isNullOrEmpty()
                SuccessResult(invokeInCurrentContext(if (registered) ({ CheckTokenExpiration(this@DataManager, block)() }) else block))
            } catch (exception: Exception) {
                // Every Exception is converted by ApiException.from, so callers find one error
                // type inside ErrorResult.
                ErrorResult(ApiException.from(exception))
            }
        }

}
