/*
 * Click handler for a notification test screen, where the action fixed at construction picks one
 * test notification. Actions 0 and 1 send alert pushes, 3 and 4 send foreground issue pushes, and
 * 5 and 6 send background issue pushes with an image URL. Action 7 sends a background push on the
 * IO dispatcher through BackgroundIssueCoroutine. Actions 2, 8 and any other value build a
 * PushMessage, set its push type string, and pass it straight to the activity's notification
 * helper. Cases 0 to 7 append the notification_with_image string to their titles.
 */
package app.debug;

import android.view.View;

import at.apa.pdfwlclient.R;
import at.apa.pdfwlclient.util.dev.NotificationTestActivity;

import app.push.PushMessage;

import java.util.Random;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class NotificationTestClickListener implements View.OnClickListener {
    /**
     * Any value outside 0 to 8, negatives included, reaches the default weblink case.
     */
    public final int action;
    public final NotificationTestActivity activity;

    public NotificationTestClickListener(NotificationTestActivity notificationTestActivity, int action) {
        this.action = action;
        this.activity = notificationTestActivity;
    }

    @Override
    public final void onClick(View view) {
        NotificationTestActivity notificationTestActivity = this.activity;
        switch (this.action) {
            case 0: {
                int defaultFlags = NotificationTestActivity.DEFAULT_FLAGS;
                notificationTestActivity.sendAlertPush("Test 1 (image)... " + notificationTestActivity.getString(R.string.notification_with_image), "https://images.unsplash.com/photo-1494200483035-db7bc6aa5739?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=1650&q=80");
                return;
            }
            case 1: {
                int defaultFlags = NotificationTestActivity.DEFAULT_FLAGS;
                // An empty image URL gives the no-image variant of the alert.
                notificationTestActivity.sendAlertPush("Test 2 (no image)... " + notificationTestActivity.getString(R.string.notification_with_image), "");
                return;
            }
            case 2: {
                int defaultFlags = NotificationTestActivity.DEFAULT_FLAGS;
                String title = "Open LiveContent" + notificationTestActivity.getString(R.string.notification_with_image);
                // The fifth argument is a random int from 0 to 999998, drawn from a new Random on
                // each click, so repeated clicks usually pass different values.
                PushMessage pushMessage = new PushMessage(title, "", "", "", new Random().nextInt(999999), -1, "", "", "", "", "");
                // The push type is set after construction, before the message reaches show.
                pushMessage.setPushType("PUSHTYPE_LIVECONTENT");
                notificationTestActivity.getMNotificationUtil().show(notificationTestActivity, pushMessage);
                return;
            }
            case 3: {
                int defaultFlags = NotificationTestActivity.DEFAULT_FLAGS;
                // sendPush is static, so the activity is passed explicitly; the trailing int is 8
                // here and 4 in the next case.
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
                // Cases 5 and 6 share one image URL and differ only in issue id and title.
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
                // The continuation is null because launch supplies its own through create. The
                // click returns at once, and the push is sent later on an IO thread.
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new BackgroundIssueCoroutine(notificationTestActivity, null));
                return;
            }
            case 8: {
                int defaultFlags = NotificationTestActivity.DEFAULT_FLAGS;
                // Apart from the title, the only non-empty argument is "top-news" in ninth place.
                PushMessage pushMessage2 = new PushMessage("News Ticker Push (Top News)", "", "", "", 0, -1, "", "", "top-news", "", "");
                pushMessage2.setPushType("PUSHTYPE_NEWS");
                notificationTestActivity.getMNotificationUtil().show(notificationTestActivity, pushMessage2);
                return;
            }
            default: {
                int defaultFlags = NotificationTestActivity.DEFAULT_FLAGS;
                // Only the fourth argument, a link URL, is set; the title is empty.
                PushMessage pushMessage3 = new PushMessage("", "", "", "https://orf.at", 0, -1, "", "", "", "", "");
                pushMessage3.setPushType("PUSHTYPE_WEBLINK");
                notificationTestActivity.getMNotificationUtil().show(notificationTestActivity, pushMessage3);
                return;
            }
        }
    }
}
