/*
 * Drives MyFirebaseMessagingService directly with RemoteMessages built from a Bundle, then
 * inspects what Robolectric's NotificationManager shadow recorded. Each test grants
 * POST_NOTIFICATIONS and sends one or two messages through receive. It then finds its notification
 * by the text it carried, or checks that none was posted. Where one was posted, the test reads the
 * PushMessage parcelled into the notification's content intent.
 */
package at.apa.pdfwlclient.gcm

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.push.PushMessage
import at.apa.pdfwlclient.APAWlApp
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J25: an FCM message reaches the app's messaging service, which posts the notification PushNotifier builds. */
@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {

    private val app = ApplicationProvider.getApplicationContext<APAWlApp>()
    /**
     * A getter, so each read returns the notifications posted so far rather than a list fixed when
     * the test was created.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    private fun receive(vararg data: Pair<String, String>) {
        // A fresh service is set up for every message.
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        // The pairs become the message's data entries, next to a from key.
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("from", "sender"); data.forEach { putString(it.first, it.second) } }))
        // Idling the main looper runs the work the service posted there, so the caller's
        // assertions see the result.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aMessagePushPostsItsNotification() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        receive("notifType" to "messageType", "message" to "Press conference at noon")

        // Filtering by text counts only this message's notification, so exactly one notification
        // must carry it.
        val posted = notifications.filter { it.extras.getCharSequence(Notification.EXTRA_TEXT) == "Press conference at noon" }
        assertEquals(1, posted.size)
        // A tap opens the splash screen with the push, which sends it on to the main screen.
        val push = shadowOf(posted[0].contentIntent).savedIntent.getParcelableExtra("PUSHOBJECT", PushMessage::class.java)!!
        // A messageType push is parsed into the alert push type.
        assertEquals("PUSHTYPE_ALERT", push.pushType)
    }

    /** The push's page position left empty (an issue push without a page) opens the issue at its default page. */
    @Test
    fun anIssuePushWithAnEmptyPagePositionPostsItsNotification() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        receive("notifType" to "issueType", "iId" to "1003", "pagePosition" to "", "message" to "Issue 1003 is out")

        val posted = notifications.single { it.extras.getCharSequence(Notification.EXTRA_TEXT) == "Issue 1003 is out" }
        val push = shadowOf(posted.contentIntent).savedIntent.getParcelableExtra("PUSHOBJECT", PushMessage::class.java)!!
        // An empty pagePosition is read as -1 instead of stopping the notification.
        assertEquals(-1, push.pagePosition)
    }

    @Test
    fun aPushWithoutItsTypesFieldsPostsNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // An issueType push without iId posts nothing.
        receive("notifType" to "issueType", "message" to "An issue push without its issue")
        assertTrue(notifications.isEmpty())
    }

    @Test
    fun anIssuePushPostsNothingOnceItsChannelIsTurnedOff() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        receive("notifType" to "issueType", "iId" to "1001", "message" to "Issue 1001 is out")
        val posted = notifications.single { it.extras.getCharSequence(Notification.EXTRA_TEXT) == "Issue 1001 is out" }
        // The channel is looked up by the posted notification's id. Setting IMPORTANCE_NONE on it
        // is what the second issue push then meets.
        val channel = app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel(posted.channelId)
        channel.importance = NotificationManager.IMPORTANCE_NONE // as the user turns "New issues" off
        receive("notifType" to "issueType", "iId" to "1002", "message" to "Issue 1002 is out")
        assertTrue(notifications.none { it.extras.getCharSequence(Notification.EXTRA_TEXT) == "Issue 1002 is out" })
    }
}
