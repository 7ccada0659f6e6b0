/*
 * Applies a consent update on the provider in a fixed order. The new settings are stored first.
 * State is then reset with startTime unless a configured flag is on. Only after that is the
 * consent applied with endTime and the retry flag, then dispatched along with followUpEvent.
 */
package app.measurement2;

import com.google.android.gms.internal.measurement.Z2_2;

/**
 * Stores the given consent settings, resets state unless the consent
 * flag is enabled, then applies and dispatches the consent change.
 */
public final class UploadTask
  implements Runnable
{
  public final ConsentSettings followUpEvent;

  public final ConsentSettings event;

  public final boolean retry;

  public final ExecutorProvider service;

  public final long endTime;

  public final long startTime;

  public UploadTask(ExecutorProvider executorProvider, ConsentSettings eventParcel, long startTime, long endTime, boolean isInitialSync,
    ConsentSettings baseEventParcel)
  {
    this.event=eventParcel;
    this.startTime = startTime;
    this.endTime = endTime;
    this.retry = isInitialSync;
    this.followUpEvent = baseEventParcel;
    this.service=executorProvider;
  }

  @Override
  public final void run()
  {
    ExecutorProvider executorProvider = this.service;
    ConsentSettings consentSettings = this.event;
    executorProvider.storeConsent(consentSettings);
    Z2_2.a();
    // The flag is read with a null first argument; when it is enabled, resetState is not called at
    // all and startTime goes unused.
    if (!((AppMeasurementHost)executorProvider.host).config.isFlagEnabled(null, Constants.CONSENT_RESET_FLAG)) {
      executorProvider.resetState(this.startTime, false);
    }
    boolean retryFlag = this.retry;
    ExecutorProvider.applyConsentState(executorProvider, consentSettings, this.endTime, true, retryFlag);
    ExecutorProvider.dispatchConsentChange(executorProvider, consentSettings, this.followUpEvent);
  }
}
