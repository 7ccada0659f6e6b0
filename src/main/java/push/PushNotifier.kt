/*
 * Turns incoming push messages into system notifications. show either posts right away when the
 * push has no image, or downloads the image on the IO dispatcher and then posts on the main
 * dispatcher; a failed download still posts the notification, without the image.
 * createNotification picks a channel from the push type and creates it. It builds a PendingIntent
 * that reopens SplashActivity with the push attached, fills custom collapsed and expanded layouts,
 * and then posts the push followed by a group summary. isChannelEnabled tells callers whether the
 * app's notifications and a given channel still allow posting.
 */
package push

import timber.log.Timber

import app.push.PushMessage
import app.data2.DataManager
import app.model.api.Device
import at.apa.pdfwlclient.ui.splash.SplashActivity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.RemoteInput
import androidx.core.graphics.drawable.IconCompat
import androidx.core.os.bundleOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList
import android.view.View
import at.apa.pdfwlclient.R

class PushNotifier {

    /**
     * Sends the stored push token to the backend again (a device patch carrying only the token),
     * so the device stays registered for its pushes; the outcome is only logged.
     */
    suspend fun updateRegistration(dataManager: DataManager, token: String) =
        use(dataManager, Device(pushToken = token), token)

    /**
     * When there is no image, the notification is posted synchronously on the caller's thread;
     * otherwise this returns at once and the notification appears after the download.
     */
    fun show(context: Context, push: PushMessage) {

        if (push.image.isEmpty()) {
            val bitmap: Bitmap? = null
            createNotification(context, push, bitmap)
        } else {
            // the image is loaded in the background, the notification is posted on the main dispatcher
            CoroutineScope(Dispatchers.IO).launch {
                var bitmap: Bitmap? = null
                val image = push.image

                // Any exception from the URL, the connection or decoding is logged and leaves
                // bitmap null. decodeStream also returns null for undecodable data, so both cases
                // fall through to a notification without an image.
                runCatching {
                    val connection = URL(image).openConnection() as HttpURLConnection
                    connection.doInput = true
                    connection.instanceFollowRedirects = true
                    connection.connect()
                    bitmap = BitmapFactory.decodeStream(connection.inputStream)
                    Timber.d("Push -> download image onComplete: $image")
                }.onFailure { t ->
                    Timber.e(t, "Push -> download image error: ${t.message}")
                }

                // Posting always happens on Main, whether bitmap is the decoded image or null.
                withContext(Dispatchers.Main) {
                    createNotification(context, push, bitmap)
                }
            }
        }
    }

    companion object {

        @JvmStatic
        fun createNotification(context: Context, push: PushMessage, bitmap: Bitmap?) {
            Timber.i("Push -> createNotification for push=$push")
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The group key comes from the package name, so every push of this app joins one
            // group, and the summary posted at the end collects them.
            val group = "group_" + context.packageName
            // This id is both the notify id and the PendingIntent request code. Pushes with the
            // same id replace each other's notification and intent, while distinct ids keep
            // separate ones.
            val notificationId = push.notificationManagerId
            val text = push.message

            val packageName: String? = context.packageName
            // The match is case-sensitive ("_test" with ignoreCase false). The title is always the
            // same string as the default channel name chosen below.
            val title = if (packageName != null && packageName.endsWith("_test", false)) {
                context.resources.getString(R.string.default_notification_channel_name_test)!!
            } else {
                context.resources?.getString(R.string.default_notification_channel_name) ?: ""
            }

            var channelName = if (packageName != null && packageName.endsWith("_test", false)) {
                context.resources.getString(R.string.default_notification_channel_name_test)!!
            } else {
                context.resources?.getString(R.string.default_notification_channel_name) ?: ""
            }
            // Known push types get their own channel name; any other type keeps the default name
            // and so shares the default channel.
            when (push.pushType) {
                "PUSHTYPE_ISSUEPUSH" -> channelName = context.getString(R.string.pushtype_issuepush_channel_name)
                "PUSHTYPE_NEWS" -> channelName = context.getString(R.string.pushtype_news_channel_name)
                "PUSHTYPE_BACKGROUNDPUSH" -> channelName = context.getString(R.string.pushtype_backgroundpush_channel_name)
                "PUSHTYPE_LIVECONTENT" -> channelName = context.getString(R.string.pushtype_livecontent_channel_name)
                "PUSHTYPE_CLEVERPUSH" -> channelName = context.getString(R.string.pushtype_cleverpush_channel_name)
                "PUSHTYPE_ALERT" -> channelName = context.getString(R.string.pushtype_alert_channel_name)
                "PUSHTYPE_WEBLINK" -> channelName = context.getString(R.string.pushtype_weblink_channel_name)
                else -> {}
            }
            // The channel id is built from the localized name, so changing that string resource or
            // the device language yields a new channel id.
            val channelId = "channel_" + channelName
            // This runs on every push. For an id that already exists, Android keeps the user's
            // importance setting rather than resetting it to IMPORTANCE_DEFAULT.
            manager.createNotificationChannel(NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT))

            val intent = Intent(context, SplashActivity::class.java)
            // NEW_TASK is required because the context may not be an activity; CLEAR_TASK makes
            // the tap start a fresh task at the splash screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.action = "PUSH_ACTION"
            val bundle = Bundle()
            // The receiver must read the push under the same action "PUSH_ACTION" and extra key
            // "PUSHOBJECT" used here.
            bundle.putParcelable("PUSHOBJECT", push)
            intent.putExtras(bundle)
            val activity = PendingIntent.getActivity(
                context,
                notificationId,
                intent,
                201326592,
                bundleOf("android.activity.splashScreenStyle" to 1)
            )

            val builder = NotificationCompat.Builder(context, channelId)
            builder.setContentTitle(title)
            builder.setContentText(text)
            builder.setSmallIcon(R.drawable.ic_notification)
            builder.setColor(context.getColor(R.color.notification_accent))
            // Tapping opens the app but leaves the notification in the shade.
            builder.setAutoCancel(false)
            builder.setWhen(System.currentTimeMillis())
            builder.setGroup(group)
            builder.setContentIntent(activity)
            builder.setChannelId(channelId)

            // Both layouts always carry the message text. The collapsed layout is always attached,
            // while the expanded one becomes the big content view only when an image is present.
            val expandedViews = RemoteViews(context.packageName, R.layout.notification_push_expanded)
            val collapsedViews = RemoteViews(context.packageName, R.layout.notification_push_collapsed)
            expandedViews.setTextViewText(R.id.push_text, text)
            collapsedViews.setTextViewText(R.id.push_text, text)
            // With an image, the bitmap is shown in both the collapsed and expanded layouts.
            if (bitmap != null) {
                collapsedViews.setImageViewBitmap(R.id.push_image_collapsed, bitmap)
                expandedViews.setImageViewBitmap(R.id.push_image_expanded, bitmap)
                val style = NotificationCompat.BigPictureStyle()
                style.bigPicture(bitmap)
                builder.setStyle(style)
                builder.setCustomBigContentView(expandedViews)
                builder.setCustomContentView(collapsedViews)
                builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
            } else {
                builder.setCustomContentView(collapsedViews)
                builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
            }

            // Background pushes get an extra way to open the app: a button inside the expanded
            // layout when there is an image, or a standard notification action otherwise. Both
            // fire the same intent as tapping the notification body.
            if (push.pushType == "PUSHTYPE_BACKGROUNDPUSH") {
                if (bitmap != null) {
                    expandedViews.setViewVisibility(R.id.push_action_button, View.VISIBLE)
                    expandedViews.setOnClickPendingIntent(R.id.push_action_button, activity)
                } else {
                    // without an image the push is opened through a notification action
                    val actionLabel = context.getString(R.string.action_label)
                    val actionIcon = IconCompat.createWithResource(null, "", R.drawable.action_icon)
                    val actionExtras = Bundle()
                    val actionTitle: CharSequence = actionLabel
                    val dataOnlyInputs = ArrayList<RemoteInput>()
                    val textInputs = ArrayList<RemoteInput>()
                    val dataOnlyInputArray = if (dataOnlyInputs.isEmpty()) null else dataOnlyInputs.toTypedArray()
                    val textInputArray = if (!textInputs.isEmpty()) textInputs.toTypedArray() else null
                    builder.addAction(NotificationCompat.Action(actionIcon, actionTitle, activity))
                    expandedViews.setViewVisibility(R.id.push_action_button, View.GONE)
                }
            } else {
                // All other push types hide the button in the expanded layout.
                expandedViews.setViewVisibility(R.id.push_action_button, View.GONE)
            }
            manager.notify(notificationId, builder.build())

            // group summary notification
            val summaryBuilder = NotificationCompat.Builder(context, channelId)
            summaryBuilder.setContentTitle(title)
            summaryBuilder.setSmallIcon(R.drawable.ic_notification)
            summaryBuilder.setColor(context.getColor(R.color.notification_accent))
            summaryBuilder.setGroupSummary(true)
            summaryBuilder.setAutoCancel(false)
            summaryBuilder.setChannelId(channelId)
            summaryBuilder.setGroup(group)
            // The summary always uses id 1000, so each new push replaces the single summary
            // instead of adding another one.
            manager.notify(1000, summaryBuilder.build())
        }

        @JvmStatic
        fun isChannelEnabled(service: Context, channelId: String): Boolean {
            val areNotificationsEnabled = NotificationManagerCompat.from(service).areNotificationsEnabled()
            Timber.d("Push -> areNotificationsEnabled: $areNotificationsEnabled")

            if (areNotificationsEnabled && !TextUtils.isEmpty(channelId)) {
                val manager = service.getSystemService(Context.NOTIFICATION_SERVICE)
                val channel = (manager as NotificationManager).getNotificationChannel(channelId)
                // A missing channel counts as enabled, because createNotification creates it on
                // the next post.
                if (channel == null) {
                    Timber.d("Push -> isNotificationChannelEnabled ($channelId): channel not found! -> enable channel")
                    return true
                }
                // Importance 0 is NotificationManager.IMPORTANCE_NONE, the level a channel has
                // when the user blocks it.
                if (channel.importance != 0) {
                    return true
                }
            }

            return false
        }
    }
}
