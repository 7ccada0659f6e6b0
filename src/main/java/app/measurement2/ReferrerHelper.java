/*
 * Helper bound to a measurement host that answers install-referrer questions and stores a
 * referrer. The type chosen at construction switches isInstallReferrerSupported between a Play
 * Store version check (type 0) and a logging-level check (any other type). All stored state lives
 * in the host's preferences. storeReferrer writes a URI string and a wall-clock timestamp, and
 * hasStoredReferrer and isReferrerExpired later read that timestamp.
 */
package app.measurement2;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import packages.PackageInfoSource;
import storage.TimestampStore;
import wrappers.PackageWrappers;

public final class ReferrerHelper {
   public final int type;
   public final AppMeasurementHost host;

   public ReferrerHelper(AppMeasurementHost appMeasurementHost, int i) {
      this.type = i;
      this.host = appMeasurementHost;
   }

   public ReferrerHelper(ComponentHolder componentHolder) {
      this.type = 0;
      this.host = componentHolder.host;
   }

   public final boolean isInstallReferrerSupported() {
      switch(type) {
         case 0:
   AppMeasurementHost measurementHost = this.host;
      boolean supported = false;

      try {
         PackageInfoSource packageSource = PackageWrappers.from(measurementHost.context);
         if (packageSource == null) {
            AppLogger logger = measurementHost.logger;
            AppMeasurementHost.requireInitialized(logger);
            logger.notices.log("Failed to get PackageManager for Install Referrer Play Store compatibility check");
         } else if (packageSource.getPackageInfo(128, "com.android.vending").versionCode >= 80837300) {
            supported = true;
         }
      } catch (Exception e) {
         AppLogger logger = measurementHost.logger;
         AppMeasurementHost.requireInitialized(logger);
         logger.notices.logWith(e, "Failed to retrieve Play Store version for Install Referrer");
      }

      return supported;
         default:
         AppMeasurementHost host = this.host;
      // A non-empty app id override returns false before the logger is consulted.
      if (!TextUtils.isEmpty(host.appIdOverride)) {
       return false;
      } else {
      AppLogger appLogger = host.logger;
      AppMeasurementHost.requireInitialized(appLogger);

      return appLogger.isLoggable(3);
      }
      }
   }

   public final boolean hasStoredReferrer() {
      AppMeasurementHost measurementHost = this.host;
      PreferenceStore preferences = measurementHost.preferences;
      AppMeasurementHost.requirePresent(preferences);
      // A stored timestamp of zero or less counts as no referrer.
      return preferences.referrerTimestamp.get() > 0L;
   }

   public final boolean isReferrerExpired() {
      if (!this.hasStoredReferrer()) {
         return false;
      } else {
         AppMeasurementHost measurementHost = this.host;
         measurementHost.clock.getClass();
         long currentTimeMillis = System.currentTimeMillis();
         PreferenceStore preferences = measurementHost.preferences;
         AppMeasurementHost.requirePresent(preferences);
         // Example: stored at 1000 ms, now 5000 ms, expiry 3000 ms gives a 4000 ms gap, which is
         // over 3000, so it is expired; a gap of exactly 3000 ms is not.
         return currentTimeMillis - preferences.referrerTimestamp.get() > measurementHost.config.getLong(null, Constants.REFERRER_EXPIRY);
      }
   }

   public final void storeReferrer(String referrer, Bundle bundle) {
      AppMeasurementHost measurementHost = this.host;
      PreferenceStore preferences = measurementHost.preferences;
      ServiceHelper serviceHelper = measurementHost.serviceHelper;
      AppMeasurementHost.requireInitialized(serviceHelper);

         serviceHelper.verifyThread();
      // A restricted host stores nothing, though the thread check above has already run.
      if (!measurementHost.isRestricted()) {
         String referrerUri;
         if (bundle.isEmpty()) {
            // An empty bundle yields no URI, so the referrer string alone is never stored.
            referrerUri = null;
         } else {
            // Example: an empty referrer with bundle {a=1} gives path auto and query a=1, so the
            // URI string is "auto?a=1".
            String path = referrer.isEmpty() ? "auto" : referrer;
            android.net.Uri.Builder builder = new android.net.Uri.Builder();
            builder.path(path);

            for(String key : bundle.keySet()) {
               builder.appendQueryParameter(key, bundle.getString(key));
            }

            referrerUri = builder.build().toString();
         }

         // The timestamp written here is the one that hasStoredReferrer and isReferrerExpired
         // measure from.
         if (!TextUtils.isEmpty(referrerUri)) {
            AppMeasurementHost.requirePresent(preferences);
            preferences.referrer.set(referrerUri);
            AppMeasurementHost.requirePresent(preferences);
            TimestampStore timestampStore = preferences.referrerTimestamp;
            measurementHost.clock.getClass();
            timestampStore.set(System.currentTimeMillis());
         }
      }
   }
}
