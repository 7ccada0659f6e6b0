/*
 * Stateless value type whose instances all compare equal. The static toString_impl formats any
 * int, while toString and hashCode use the constant 1.
 */
package ui.emittable;

// Carries no state: its value is always 1.
public final class ContentScale {

   public static String toString_impl(int value) {
      return "ContentScale(value=" + value + ")";
   }

   @Override
   public boolean equals(Object other) {
      // Any ContentScale equals any other, which matches the constant hashCode. Null and other
      // types fail the instanceof check.
      if (!(other instanceof ContentScale)) {
         return false;
      }
      return true;
   }

   @Override
   public int hashCode() {
      return Integer.hashCode(1);
   }

   @Override
   public String toString() {
      return toString_impl(1);
   }
}
