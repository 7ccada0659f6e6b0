/*
 * Builds the REST client with ApiServiceFactory, pointed by BASE_URL at the BackendServer started
 * for each test instance. The test walks one flow: register a device, get a token and store it,
 * then read the device, the client settings and the shelf. The server is stopped after each test.
 */
package app.imagecache

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.model.api.AuthTokenRequest
import app.model.api.IssueResponse
import app.model.api.RegisterDeviceRequest
import app.model.api.ShelfIssuesRequest
import app.model.api.ShelfIssuesRequestCriteria
import app.settings.AssetsHelper
import app.settings.PreferenceStore
import backend.BackendServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app's REST client, built as the app builds it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiServiceFactoryTest {

    private val backend = BackendServer(0).start()

    @After
    fun stopBackend() = backend.stop()

    @Test
    fun registersDeviceThenFetchesClientSettingsAndShelf() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val assetsHelper = AssetsHelper(app)
        // The setting that points the app at a server.
        assetsHelper.properties["BASE_URL"] = backend.baseUrl() + "/"
        val preferenceStore = PreferenceStore(app)
        val api = ApiServiceFactory().createService(app, assetsHelper, preferenceStore)

        // registerDevice goes out with the app credentials, the rest with the stored token.
        val deviceId = api.registerDevice(RegisterDeviceRequest("ANDROID", "test-udid")).deviceId!!
        val token = api.getAuthToken(AuthTokenRequest(deviceId)).authToken
        // commit writes synchronously, so the token is in the preferences before getDevice runs.
        preferenceStore.prefs.edit().putString("BACKEND_AUTH_TOKEN", token).commit()
        // The device read with the stored token has the id that registration returned.
        assertEquals(deviceId, api.getDevice().id)

        val settings = api.getClientSettings()
        // The ticker URL in the settings sits on the server's own base URL.
        assertEquals(backend.baseUrl() + "/feeds/newsticker/channels.xml", settings.settings.newsTickerUrl)

        val shelf = api.getShelfIssues(ShelfIssuesRequest(0, 10, ShelfIssuesRequestCriteria(calvitraRowConfigId = 1)))
        // Each shelf entry is cast to IssueResponse, so an entry of any other type fails with
        // ClassCastException. Three ids are expected, in order.
        assertEquals(listOf("1001", "1002", "1003"), shelf.issueResponse.map { (it as IssueResponse).issueId })
    }
}
