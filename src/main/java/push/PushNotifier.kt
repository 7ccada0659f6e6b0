package push

import timber.log.Timber

import Wc.q_2
import app.push.PushMessage
import at.apa.pdfwlclient.gcm.MyFirebaseMessagingService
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
import androidx.core.graphics.drawable.IconCompat
import n1.A_2
import n1.h_2
import n1.k_2
import n1.n_2
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList

class PushNotifier {

    fun show(context: Context, push: PushMessage) {

        // With no image URL the notification is posted at once without a bitmap.
        if (push.image.isEmpty()) {
            val bitmap: Bitmap? = null
            createNotification(context, push, bitmap)
        } else {
            // the image is loaded in the background, the notification is posted on the main dispatcher
            fd.C_2.y(fd.C_2.c(md.d_2.c), null, null, {
                var bitmap: Bitmap? = null
                val image = push.image

                // Any download or decode failure is logged and leaves the bitmap null, so the
                // notification is still posted, only without an image.
                runCatching {
                    val connection = URL(image).openConnection() as HttpURLConnection
                    connection.doInput = true
                    connection.instanceFollowRedirects = true
                    connection.connect()
                    // Decoding can also return null for data that is not an image, which likewise
                    // yields a notification without an image.
                    bitmap = BitmapFactory.decodeStream(connection.inputStream)
                    Timber.d("Push -> download image onComplete: $image")
                }.onFailure { t ->
                    Timber.e(t, "Push -> download image error: ${t.message}")
                }

                fd.C_2.J(kd.m_2.a) {
                    createNotification(context, push, bitmap)
                }
            }, 3)
        }
    }

    companion object {

        @JvmStatic
        fun createNotification(context: Context, push: PushMessage, bitmap: Bitmap?) {
            Timber.i("Push -> createNotification for push=$push")
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val group = "group_" + context.packageName
            val notificationId = push.id
            val text = push.text

            val packageName: String? = context.packageName
            // A package name ending in "_test" selects the other title string; the same rule gives
            // the default channel name below.
            val title = if (packageName != null && q_2.Y(packageName, "_test", false)) {
                context.resources.getString(2131951693)!!
            } else {
                context.resources?.getString(2131951692) ?: ""
            }

            val packageName1: String? = context.packageName
            var channelName = if (packageName1 != null && q_2.Y(packageName1, "_test", false)) {
                context.resources.getString(2131951693)!!
            } else {
                context.resources?.getString(2131951692) ?: ""
            }
            // Push types not listed keep the default channel name, so they share one channel with
            // the title's text.
            when (push.type) {
                "PUSHTYPE_ISSUEPUSH" -> channelName = context.getString(2131952815)
                "PUSHTYPE_NEWS" -> channelName = context.getString(2131952817)
                "PUSHTYPE_BACKGROUNDPUSH" -> channelName = context.getString(2131952813)
                "PUSHTYPE_LIVECONTENT" -> channelName = context.getString(2131952816)
                "PUSHTYPE_CLEVERPUSH" -> channelName = context.getString(2131952814)
                "PUSHTYPE_ALERT" -> channelName = context.getString(2131952812)
                "PUSHTYPE_WEBLINK" -> channelName = context.getString(2131952818)
                else -> {}
            }
            // The channel id is derived from the localized name, so each push type gets its own
            // channel and a changed translation creates a new channel.
            val channelId = "channel_" + channelName
            manager.createNotificationChannel(NotificationChannel(channelId, channelName, 3))

            val intent = Intent(context, SplashActivity::class.java)
            intent.addFlags(268468224)
            intent.action = "PUSH_ACTION"
            val bundle = Bundle()
            bundle.putParcelable("PUSHOBJECT", push)
            intent.putExtras(bundle)
            // The push id doubles as the request code, so each push keeps its own pending intent
            // instead of replacing another push's extras.
            val activity = PendingIntent.getActivity(
                context,
                notificationId,
                intent,
                201326592,
                w4.w_2.f("android.activity.splashScreenStyle" to 1)
            )

            val builder = n_2(context, channelId)
            builder.e = n_2.c(title)
            builder.f = n_2.c(text)
            builder.A.icon = 2131231284
            builder.t = context.getColor(2131100881)
            builder.d(16, false)
            builder.A.`when` = System.currentTimeMillis()
            builder.o = group
            builder.g = activity
            builder.x = channelId

            val expandedViews = RemoteViews(context.packageName, 2131558770)
            val collapsedViews = RemoteViews(context.packageName, 2131558769)
            expandedViews.setTextViewText(2131362292, text)
            collapsedViews.setTextViewText(2131362292, text)
            // With a bitmap both custom layouts show the image; without one only the collapsed
            // layout is set.
            if (bitmap != null) {
                collapsedViews.setImageViewBitmap(2131362573, bitmap)
                expandedViews.setImageViewBitmap(2131362892, bitmap)
                val style = k_2()
                style.b = IconCompat.createWithBitmap(bitmap)
                builder.e(style)
                builder.w = expandedViews
                builder.v = collapsedViews
                builder.e(n1.p_2())
            } else {
                builder.v = collapsedViews
                builder.e(n1.p_2())
            }

            // Only background pushes get an open control: the button in the expanded layout when
            // an image exists, otherwise a notification action; all other types hide that view.
            if (push.type == "PUSHTYPE_BACKGROUNDPUSH") {
                if (bitmap != null) {
                    expandedViews.setViewVisibility(2131363048, 0)
                    expandedViews.setOnClickPendingIntent(2131363048, activity)
                } else {
                    // without an image the push is opened through a notification action
                    val actionLabel = context.getString(2131952820)
                    val actionIcon = IconCompat.createWithResource(null, "", 2131231242)
                    val actionExtras = Bundle()
                    val actionTitle = n_2.c(actionLabel)
                    val dataOnlyInputs = ArrayList<A_2>()
                    val textInputs = ArrayList<A_2>()
                    // Both input lists are always empty, so both arrays end up null.
                    val dataOnlyInputArray = if (dataOnlyInputs.isEmpty()) null else dataOnlyInputs.toTypedArray()
                    val textInputArray = if (!textInputs.isEmpty()) textInputs.toTypedArray() else null
                    builder.a(h_2(actionIcon, actionTitle, activity, actionExtras, textInputArray, dataOnlyInputArray))
                    expandedViews.setViewVisibility(2131363048, 8)
                }
            } else {
                expandedViews.setViewVisibility(2131363048, 8)
            }
            // Posting under the push id means a later push with the same id replaces this
            // notification.
            manager.notify(notificationId, builder.b())

            // group summary notification
            val summaryBuilder = n_2(context, channelId)
            summaryBuilder.e = n_2.c(title)
            summaryBuilder.A.icon = 2131231284
            summaryBuilder.t = context.getColor(2131100881)
            summaryBuilder.p = true
            summaryBuilder.d(16, false)
            summaryBuilder.x = channelId
            summaryBuilder.o = group
            // The summary always uses the fixed id 1000, so each push replaces the previous
            // summary of the group rather than adding one.
            manager.notify(1000, summaryBuilder.b())
        }

        @JvmStatic
        fun isChannelEnabled(service: MyFirebaseMessagingService, channelId: String): Boolean {
            val areNotificationsEnabled = n1.w_2(service).b.areNotificationsEnabled()
            Timber.d("Push -> areNotificationsEnabled: $areNotificationsEnabled")

            // Notifications disabled for the app, or an empty channel id, always give false.
            if (areNotificationsEnabled && !TextUtils.isEmpty(channelId)) {
                val manager = service.getSystemService(Context.NOTIFICATION_SERVICE)
                val channel = (manager as NotificationManager).getNotificationChannel(channelId)
                // A channel that does not exist yet counts as enabled, since it is created when
                // the notification is shown.
                if (channel == null) {
                    Timber.d("Push -> isNotificationChannelEnabled ($channelId): channel not found! -> enable channel")
                    return true
                }
                // Importance 0 means the user turned the channel off.
                if (channel.importance != 0) {
                    return true
                }
            }

            return false
        }
    }
}
