/*
 * Immutable wrapper around an int alignment code. Equality and hashing use only that int, and of()
 * creates a new instance on each call. The static toString_impl formats a bare int exactly as
 * toString formats the field, which lets containers that store raw ints print them in the same
 * form.
 */
package ui.emittable;

public final class HorizontalAlignment {
   public final int value;

   public HorizontalAlignment(int value) {
      this.value = value;
   }

   public static final HorizontalAlignment of(int alignment) {
      // Creates a new object every time, so two results of of(1) must be compared with equals, not
      // ==.
      return new HorizontalAlignment(alignment);
   }

   public static String toString_impl(int value) {
      return "Horizontal(value=" + value + ")";
   }

   @Override
   public boolean equals(Object other) {
      if (!(other instanceof HorizontalAlignment)) {
         return false;
      } else {
         int otherValue = ((HorizontalAlignment)other).value;
         // Only the int counts: of(2) equals of(2), and any other type or null returns false.
         return this.value == otherValue;
      }
   }

   @Override
   public int hashCode() {
      // Hashes the same int that equals compares, so equal alignments share a hash code.
      return Integer.hashCode(this.value);
   }

   @Override
   public String toString() {
      return "Horizontal(value=" + this.value + ')';
   }
}
