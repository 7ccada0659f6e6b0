/*
 * Runnable that acts on its owner's service connection, with mode choosing the action. Mode 0
 * clears the service and calls onServiceCleared unconditionally. Any other mode checks the thread
 * and only logs and handles a disconnect if a service was still set.
 */
package app.measurement2;

import android.content.ComponentName;

public final class ServiceDisconnectTask implements Runnable {
   public final ServiceConnectionOwner owner;
   public final  int mode;

   public ServiceDisconnectTask(ServiceConnectionOwner serviceConnectionOwner, int i) {
      this.mode = i;
      this.owner = serviceConnectionOwner;
   }

   @Override
   public final void run() {
      switch(mode) {
         case 0:
      MeasurementServiceConnection measurementServiceConnection = this.owner.connection;
      measurementServiceConnection.service = null;
      measurementServiceConnection.onServiceCleared();
      break;
      default:
    MeasurementServiceConnection disconnected = this.owner.connection;
      ComponentName componentName = new ComponentName(((AppMeasurementHost) disconnected.host).context, "com.google.android.gms.measurement.AppMeasurementService");
      disconnected.verifyThread();
      // Because the service is nulled here, a second run of this branch skips logging and
      // handleDisconnect.
      if (disconnected.service != null) {
         disconnected.service = null;
         disconnected.getLogger().notices.logWith(componentName, "Disconnected from device MeasurementService");
         disconnected.verifyThread();
         disconnected.handleDisconnect();
      }
      }
   }
}
