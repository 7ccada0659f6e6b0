/*
 * Component that owns a main-looper handler created on demand, an elapsed-time timer and two
 * indexed tasks bound to itself. The constructor seeds the timer's start and last times from one
 * boot-relative clock reading. The component needs no setup step. initHandler must pass the thread
 * check and creates the handler only on its first call, so later calls reuse the same handler.
 */
package app.measurement2;

import android.os.Looper;
import android.os.SystemClock;

import handlers.MainThreadHandler;
import tasks.IndexedTask;
import timing.ElapsedTimer;

public final class HandlerComponent extends BaseComponent {
   public MainThreadHandler handler;
   public final    com.google.android.gms.internal.measurement.w_2 pendingTask;
   public final    ElapsedTimer clock;
   public boolean active;
   public final    IndexedTask refreshTask;

   public HandlerComponent(AppMeasurementHost appMeasurementHost) {
      super(appMeasurementHost);
      this.active = true;
      this.refreshTask = new IndexedTask(18, this);
      ElapsedTimer timer = new ElapsedTimer();
      timer.owner = this;
      AppMeasurementHost measurementHost = (AppMeasurementHost) this.host;
      timer.callback = new TimerCallback(timer, measurementHost, 0);
      measurementHost.clock.getClass();
      // Both timer fields take this single reading, so the first measured interval starts at
      // construction.
      long elapsedRealtime = SystemClock.elapsedRealtime();
      timer.startTime = elapsedRealtime;
      timer.lastTime = elapsedRealtime;
      this.clock = timer;
      this.pendingTask = new com.google.android.gms.internal.measurement.w_2(20, this);
   }

   @Override
   public final boolean requiresSetup() {
      return false;
   }

   public final void initHandler() {
      this.verifyThread();
      // The null check makes repeated calls keep the first handler instead of replacing it.
      if (this.handler == null) {
         this.handler = new MainThreadHandler(Looper.getMainLooper(), 1);
      }
   }
}
