/*
 * Dismisses a notification when its action broadcast arrives, cancelling it by the id carried in
 * the intent's "notificationId" extra.
 */
package at.apa.pdfwlclient.gcm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;


public class NotificationActionBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Without that extra the id falls back to -1, which is still passed on to cancel.
		int notificationID = intent.getIntExtra("notificationId", -1);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationID);
	}
}
