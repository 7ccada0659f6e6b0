/*
 * Receives Firebase push messages and token refreshes for the app. Each message's data map becomes
 * a PushMessage. A `when` then picks its push type from notifType, a content-available flag,
 * client settings and whether the user has enabled the matching notification channel, with a
 * notification body as the fallback. A classified push is reported to statistics and then either
 * schedules a background update through WorkManager or is shown by PushNotifier. Every dependency
 * is pulled from the application component in onCreate, so both callbacks rely on onCreate having
 * run first.
 */
package at.apa.pdfwlclient.gcm

import android.net.Uri
import app.data2.DataManager
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import com.google.firebase.messaging.RemoteMessage as s_2
import com.google.firebase.messaging.FirebaseMessagingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import at.apa.external.statistic.shared.StatsEvent as StatsEventType
import java.util.Random
import javax.inject.Inject
import timber.log.Timber
import app.model.api.Device
import push.PushNotifier
import push.use as updatePushData
import app.push.PushMessage
import scheduling.CollectionUtils
import app.settings.ClientSettingsHelper
import app.settings.PreferenceStore
import app.stats.StatsWrapperPush as PushWrapper
import app.stats.StatisticsManager
import androidx.work.WorkManager as P

class MyFirebaseMessagingService : FirebaseMessagingService() {


    @Inject
    lateinit var preferencesHelper: PreferenceStore

    @Inject
    lateinit var notificationUtil: PushNotifier
    @Inject
    lateinit var statsManager: StatisticsManager
    @Inject
    lateinit var clientSettingsHelper: ClientSettingsHelper
    @Inject
    lateinit var pushMessageHandler: DataManager
    @Inject
    lateinit var workManager: P

    /**
     * Guards onCreate so the dependencies are fetched from the component only once per service
     * instance.
     */
    private var injected: Boolean = false


    override fun onMessageReceived(remoteMessage: s_2) {
        val from = remoteMessage.from
        val data1 = remoteMessage.data
        // Builds a one-line dump of the sender and every data key and value; the same string later
        // goes out as the statistics payload.
        val sb1 = StringBuilder("from : $from")
        sb1.append("; Bundle{")
        for ((key, value) in data1) {
            sb1.append(" ").append(key).append(" : ").append(value)
            sb1.append(";")
        }
        sb1.append(" }")
        val data = sb1.toString()
        Timber.i("Push -> RemoteMessage received: $data")

        Timber.i("Push -> RemoteMessage received: remoteMessage=$remoteMessage")
        val from1 = remoteMessage.from
        val rawData = remoteMessage.rawData
        val data2 = remoteMessage.data
        val notification = remoteMessage.notification
        val messageType = remoteMessage.messageType
        Timber.i(
            "Push -> RemoteMessage received: " +
                "from=" + from1 + ", rawData=" +
                rawData + ", data=" + data2 + ", notification=" + notification + ", messageType=" + messageType
        )

        var push: PushMessage? = null
        val firebasePushData = remoteMessage.data
        Timber.i("Push -> createPushObject from remoteMessage.data=$firebasePushData")
        // A weblinkUrl wins over a cleverpushUrl: with both keys present the URL is the weblinkUrl
        // value, and with neither it is the empty string.
        val url = when {
            firebasePushData["weblinkUrl"] != null -> firebasePushData["weblinkUrl"] ?: ""
            firebasePushData["cleverpushUrl"] != null -> firebasePushData["cleverpushUrl"]
                ?: ""
            else -> ""
        }
        // Missing keys become empty strings. A pagePosition that is absent or not an integer, such
        // as "3a", becomes -1. The notification id is a random number from 0 to 999998.
        push = PushMessage(
            firebasePushData["message"] ?: "",
            firebasePushData["iId"] ?: "",
            firebasePushData["imageUrl"] ?: "",
            url,
            Random().nextInt(999999),
            firebasePushData["pagePosition"]?.toIntOrNull() ?: -1,
            firebasePushData["mutationShortcut"] ?: "",
            firebasePushData["date"] ?: "",
            firebasePushData["newsChannelId"] ?: "",
            firebasePushData["newsItemId"] ?: ""
        )
        Timber.i("Push -> createPushObject: $push")

        // Either spelling of the key counts, but only when its value is exactly "1".
        val backgroundPushAvailable = (firebasePushData.containsKey("content-Available")
                && firebasePushData["content-Available"] == "1") || (firebasePushData.containsKey("content-available")
                && firebasePushData["content-available"] == "1")

        // Each channel is only checked once the push matched the conditions before it
        when {
            //Background push
            backgroundPushAvailable && push.issueId.isNotEmpty()
                    && PushNotifier.isChannelEnabled(this, "channel_" + getString(R.string.channel_background_push_id)) -> {
                // Needs the background flag, a non-empty issue id and the background channel
                // enabled. If that channel is off, the message can still match a later branch.
                Timber.i("Push -> Received background push for issue: " + push.issueId)
                push.pushType = "PUSHTYPE_BACKGROUNDPUSH"
            }
            //Issue push
            firebasePushData.containsKey("notifType") && firebasePushData["notifType"] == "issueType"
                && push.issueId.isNotEmpty()
                && PushNotifier.isChannelEnabled(this, "channel_" + getString(R.string.channel_issue_push_id)) -> {
                // An issue push also needs a non-empty issue id, or it falls through to the later
                // branches.
                Timber.i("Push -> Received issue-push for issue: " + push.issueId)
                push.pushType = "PUSHTYPE_ISSUEPUSH"
            }
            //Live content push
            firebasePushData.containsKey("notifType") && firebasePushData["notifType"] ==
                    "liveContentType" && clientSettingsHelper.settings.liveContentUrl.isNotEmpty()
                    && PushNotifier.isChannelEnabled(this, "channel_" + getString(
                        R.string.channel_livetcker_hot_news_id)) -> {
                // Needs a configured liveContentUrl in the client settings as well as the enabled
                // channel.
                Timber.i("Push -> Received live content push")
                push.pushType = "PUSHTYPE_LIVECONTENT"
            }
            //Message push
            //Web-Link push
            //Message dialog push
            firebasePushData.containsKey("notifType") && firebasePushData["notifType"] ==
                    "messageType"
                    && PushNotifier.isChannelEnabled(this, "channel_" + getString(R.string.channel_messages_id)) -> {
                // Inside the messages channel, any URL from either source key makes a weblink
                // push; no URL makes a dialog alert.
                if (!push.weblinkUrl.isNullOrEmpty()) {
                    Timber.i("Push -> Received push with weblinkUrl")
                    push.pushType = "PUSHTYPE_WEBLINK"
                } else {
                    Timber.i("Push -> Received push for message dialog")
                    push.pushType = "PUSHTYPE_ALERT"
                }
            }

            firebasePushData.containsKey("notifType") && firebasePushData["notifType"] ==
                    "newsType"
                    && PushNotifier.isChannelEnabled(this, "channel_" + getString(R.string.channel_newsticker_news_id))
                    && push.newsTickerChannelId.isNotEmpty() -> {
                // Needs the newsticker channel enabled and a non-empty newsChannelId.
                Timber.i("Push -> Received push for news")
                push.pushType = "PUSHTYPE_NEWS"
            }
            //firebase push
            remoteMessage.notification?.body != null -> {
                Timber.i("Push -> Received firebaseMessage with body: ${remoteMessage.notification?.body}")
                // Rebuilds the message with the notification body as its text. The notification's
                // image is preferred over the data imageUrl, and all other fields, including the
                // random id, are carried over.
                push = PushMessage(
                    remoteMessage.notification!!.body!!,
                    push.issueId,
                    remoteMessage.notification?.imageUrl?.toString()
                        ?: push.image,
                    push.weblinkUrl,
                    push.notificationManagerId,
                    push.pagePosition,
                    push.mutationShortCut,
                    push.issueDate,
                    push.newsTickerChannelId,
                    push.newsTickerItemId,
                    push.pushType
                )

                // The type goes by key presence, not by which URL was chosen. With both weblinkUrl
                // and cleverpushUrl present, url holds the weblink but the type is
                // PUSHTYPE_CLEVERPUSH. A mutation shortcut without a URL gives an issue push.
                push.pushType = when {
                    !push.weblinkUrl.isNullOrEmpty() -> when {
                        firebasePushData["cleverpushUrl"] != null -> "PUSHTYPE_CLEVERPUSH"
                        else -> "PUSHTYPE_WEBLINK"
                    }
                    push.mutationShortCut.isNotEmpty() -> "PUSHTYPE_ISSUEPUSH"
                    else -> "PUSHTYPE_ALERT"
                }
                Timber.i("Push -> Received firebaseMessage and created push: $push of type ${push.pushType}")
            }
            else -> {
                Timber.w("Push -> Push not containing correct parameters or deactivated by user or channel deactivated!")
                // Setting null skips both the statistic and any display below.
                push = null
            }
        }

        if (push != null) {
            val message = push.message
            val imagePush = (push.image.isNotEmpty()).toString()
            val weblinkUrl = push.weblinkUrl
            // Every classified push is reported before dispatch, background ones included;
            // imagePush is true when the image path is non-empty.
            statsManager.sendStatistic(
                PushWrapper(
                    StatsEventType.ReceivedPushNotification,
                    message,
                    imagePush = imagePush.toBoolean(),
                    url = weblinkUrl,
                    payload = data
                )
            )

            // Background pushes only schedule an update and show nothing; the other listed types
            // go to the notifier. A type outside these lists does nothing further.
            when (push.pushType) {
                "PUSHTYPE_BACKGROUNDPUSH" -> {
                    CollectionUtils.scheduleUpdate(workManager, push)
                }
                "PUSHTYPE_ALERT", "PUSHTYPE_WEBLINK", "PUSHTYPE_CLEVERPUSH", "PUSHTYPE_ISSUEPUSH",
                "PUSHTYPE_LIVECONTENT", "PUSHTYPE_NEWS" -> {
                    notificationUtil.show(this, push)
                }
            }
        }
    }

    /**
     * Stores each new token locally; it is sent to the server only once the initial app start has
     * completed.
     */
    override fun onNewToken(token: String) {
        //send push token to server
        Timber.d("Push -> New registration token received")

        //save push token in preferences
        preferencesHelper.setPushToken(token)
        if (preferencesHelper.initialAppStartCompleted) {
            Timber.i("Push -> send new push token to server")
            val device = Device()
            val oldPushToken = token
            device.pushToken = oldPushToken

            // The upload runs on the IO dispatcher in a fresh scope that is not tied to the
            // service's lifecycle. The new token is used both as the device's token and as the
            // argument named oldPushToken.
            CoroutineScope(Dispatchers.IO).launch { updatePushData(pushMessageHandler, device, oldPushToken) }
        } else {
            Timber.i("Push -> new push token will now not be sent to server because initial app start is not completed yet")
        }
    }

    /**
     * Fills the fields from the component's providers before calling super.onCreate, so they are
     * set before any message or token callback reaches this instance. The cast fails with
     * ClassCastException unless the application is an APAWlApp.
     */
    override fun onCreate() {
        if (!injected) {
            injected = true
            val component = (application as APAWlApp).component()
            pushMessageHandler = component.dataManagerProvider.get()
            clientSettingsHelper = component.clientSettingsHelperProvider.get()
            preferencesHelper = component.preferenceStoreProvider.get()
            statsManager = component.statisticsManagerProvider.get()
            notificationUtil = component.pushNotifierProvider.get()
            workManager = component.workManagerProvider.get()
        }
        super.onCreate()
    }

}
