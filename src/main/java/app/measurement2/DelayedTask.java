package app.measurement2;

import app.di.ServiceContainer;
import app.dispatch2.SessionTimeoutConfig;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs one of two actions on the given provider, chosen by {@link #mode}:
 * mode 0 stores the session timeout, any other mode resets state and
 * issues a request through the service client.
 */
public final class DelayedTask
  implements Runnable
{
  
  public final long durationMillis;
  
  public final ExecutorProvider service;

  public final int mode;
  
  public DelayedTask(ExecutorProvider executorProvider, long sessionTimeoutMs,int mode)
  {
    this.mode = mode;
    this.durationMillis=sessionTimeoutMs;
    this.service=executorProvider;
  }
  
  @Override
  public final void run()
  {
    // Only mode 0 writes and logs the timeout preference. Every other mode value falls to default,
    // which passes durationMillis to resetState instead.
    switch (this.mode){
      case 0:
            ServiceContainer container = service;
        // Store the new timeout and log the change
        SessionTimeoutConfig config = container.getPreferences().sessionTimeout;

        config.set(durationMillis);

        container.getLog().configLog.log(durationMillis, "Session timeout duration set");
    
        break;
      default:
        service.resetState(durationMillis, true);
        ((AppMeasurementHost) service.host).getServiceClient().fetchInto(new AtomicReference<>());
       break;
    }
  }
}
