/*
 * Immutable value holding a millisecond timestamp, a label and an allowed flag, all fixed at
 * construction.
 */
package app.measurement2;

public final class CachedValue {
   public final long timestamp;
   public final String label;
   public final boolean allowed;

   public CachedValue(long timestampMillis, String filterName, boolean allowed) {
      this.label = filterName;
      this.allowed = allowed;
      this.timestamp = timestampMillis;
   }
}
