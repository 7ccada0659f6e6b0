package app.debug;

import android.view.View;

import at.apa.pdfwlclient.R;
import at.apa.pdfwlclient.util.dev.NotificationTestActivity;

import app.push.PushMessage;

import text.Strings;

import fd.C_2;
import fd.L_2;

import java.util.Random;

import md.e_2;

/**
 * Click handler for the notification test screen; the action code chooses which kind of test push
 * is built and shown.
 */
public final class NotificationTestClickListener implements View.OnClickListener {
    public final int action;
    public final NotificationTestActivity activity;

    public NotificationTestClickListener(NotificationTestActivity notificationTestActivity, int action) {
        this.action = action;
        this.activity = notificationTestActivity;
    }

    @Override
    public final void onClick(View view) {
        NotificationTestActivity notificationTestActivity = this.activity;
        // Codes 0 to 8 map to fixed cases; any other code falls to the default weblink push.
        switch (this.action) {
            case 0: {
                int defaultFlags = NotificationTestActivity.DEFAULT_FLAGS;
                notificationTestActivity.sendAlertPush("Test 1 (image)... " + notificationTestActivity.getString(R.string.notification_with_image), "https://images.unsplash.com/photo-1494200483035-db7bc6aa5739?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=1650&q=80");
                return;
            }
            case 1: {
                int defaultFlags = NotificationTestActivity.DEFAULT_FLAGS;
                // An empty image URL is passed so the notification is built without an image, the
                // counterpart of action 0.
                notificationTestActivity.sendAlertPush("Test 2 (no image)... " + notificationTestActivity.getString(R.string.notification_with_image), "");
                return;
            }
            case 2: {
                int defaultFlags = NotificationTestActivity.DEFAULT_FLAGS;
                String title = Strings.concat("Open LiveContent", notificationTestActivity.getString(R.string.notification_with_image));
                // A random value from 0 to 999998 is passed in this position, so repeated taps
                // should not reuse the same value, unlike the fixed 0 in actions 8 and 9.
                PushMessage pushMessage = new PushMessage(title, null, "", null, new Random().nextInt(999999), 0, null, null, null, null, 2026);
                // The push type is set after construction; the notification utility reads it to
                // decide how the message is shown.
                pushMessage.pushType = "PUSHTYPE_LIVECONTENT";
                notificationTestActivity.getNotificationUtil().showNotification(notificationTestActivity, pushMessage);
                return;
            }
            case 3: {
                int defaultFlags = NotificationTestActivity.DEFAULT_FLAGS;
                // Actions 3 and 4 differ in the last argument, 8 with an image and 4 without, as
                // the titles state.
                NotificationTestActivity.sendPush(notificationTestActivity, "1964436", "Issue Foreground 1 (img)" + notificationTestActivity.getString(R.string.notification_with_image), 8);
                return;
            }
            case 4: {
                int defaultFlags = NotificationTestActivity.DEFAULT_FLAGS;
                NotificationTestActivity.sendPush(notificationTestActivity, "1963835", "Issue Foreground 2 (no img)" + notificationTestActivity.getString(R.string.notification_with_image), 4);
                return;
            }
            case 5: {
                int defaultFlags = NotificationTestActivity.DEFAULT_FLAGS;
                notificationTestActivity.sendBackgroundPush("2382659", "2382659 Issue Background 1 (img)" + notificationTestActivity.getString(R.string.notification_with_image), "https://media.example/2010/08/1101100816_400.jpeg");
                return;
            }
            case 6: {
                int defaultFlags = NotificationTestActivity.DEFAULT_FLAGS;
                notificationTestActivity.sendBackgroundPush("2521839", "2521839 Issue Background (img)" + notificationTestActivity.getString(R.string.notification_with_image), "https://media.example/2010/08/1101100816_400.jpeg");
                return;
            }
            case 7: {
                int defaultFlags = NotificationTestActivity.DEFAULT_FLAGS;
                e_2 dispatcher = L_2.a;
                // The background push is sent from a coroutine, not the click thread; the
                // coroutine started here is the one that does the sending.
                C_2.y(C_2.c(md.d_2.c), null, null, new NotificationTestCoroutine(notificationTestActivity, null), 3);
                return;
            }
            case 8: {
                int defaultFlags = NotificationTestActivity.DEFAULT_FLAGS;
                PushMessage pushMessage2 = new PushMessage("News Ticker Push (Top News)", null, null, null, 0, 0, null, null, "top-news", "", 1278);
                pushMessage2.pushType = "PUSHTYPE_NEWS";
                notificationTestActivity.getNotificationUtil().showNotification(notificationTestActivity, pushMessage2);
                return;
            }
            default: {
                int defaultFlags = NotificationTestActivity.DEFAULT_FLAGS;
                // Only the link is set here; title and other text stay null, so the notification
                // must cope without them.
                PushMessage pushMessage3 = new PushMessage(null, null, null, "https://orf.at", 0, 0, null, null, null, null, 2039);
                pushMessage3.pushType = "PUSHTYPE_WEBLINK";
                notificationTestActivity.getNotificationUtil().showNotification(notificationTestActivity, pushMessage3);
                return;
            }
        }
    }
}
