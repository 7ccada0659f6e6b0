/*
 * Immutable int wrapper for a vertical alignment code, where value decides both equals and
 * hashCode. of() always allocates a new instance. toString_impl lets callers that keep bare ints
 * print the same Vertical(value=N) text as an instance would.
 */
package ui.emittable;

public final class VerticalAlignment {
   public final int value;

   public VerticalAlignment(int value) {
      this.value = value;
   }

   public static final VerticalAlignment of(int alignment) {
      // No caching is done, so identity comparison between two of() results is false even when the
      // values match.
      return new VerticalAlignment(alignment);
   }

   public static String toString_impl(int value) {
      return "Vertical(value=" + value + ")";
   }

   @Override
   public boolean equals(Object other) {
      if (!(other instanceof VerticalAlignment)) {
         return false;
      } else {
         int otherValue = ((VerticalAlignment)other).value;
         // Any other type or null fails the instanceof check; otherwise only the two int values
         // are compared.
         return this.value == otherValue;
      }
   }

   @Override
   public int hashCode() {
      // Matches equals by hashing the same int, e.g. value 3 hashes to 3.
      return Integer.hashCode(this.value);
   }

   @Override
   public String toString() {
      return "Vertical(value=" + this.value + ')';
   }
}
