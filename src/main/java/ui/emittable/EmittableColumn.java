/*
 * Mutable vertical layout container holding a modifier and two alignments stored as raw ints,
 * built on EmittableContainer's children list. copy() copies the int and modifier values into a
 * new column and copies every child through its own copy(), giving a recursive copy of the
 * subtree. toString renders the ints through the alignment classes' static toString_impl helpers
 * and then appends the children text inside brackets.
 */
package ui.emittable;

import app.flow2.Emittable;
import app.flow2.EmittableContainer;
import app.flow2.Modifiers;
import app.flow2.Transform;
import collections.CollectionUtils2;
import java.util.ArrayList;

public final class EmittableColumn extends EmittableContainer {
   public Transform modifier = Modifiers.empty;
   /**
    * Alignments are stored as plain ints rather than wrapper objects. Both start at 0, which
    * toString prints as Vertical(value=0) and Horizontal(value=0).
    */
   public int verticalAlignment = 0;
   public int horizontalAlignment = 0;

   public EmittableColumn() {
      super(0, 3);
   }

   @Override
   public Emittable copy() {
      EmittableColumn copy = new EmittableColumn();
      copy.modifier = this.modifier;
      copy.verticalAlignment = this.verticalAlignment;
      copy.horizontalAlignment = this.horizontalAlignment;
      ArrayList<Emittable> children = this.children;
      // The list is presized through CollectionUtils2.sizeOrDefault, with 10 passed as the default
      // argument.
      ArrayList<Emittable> copiedChildren = new ArrayList<>(CollectionUtils2.sizeOrDefault(children, 10));

      for (Emittable child : children) {
         // Each child copies itself, so a nested row or column is copied with its own children
         // rather than shared between the two trees.
         copiedChildren.add(child.copy());
      }

      // The copied children are appended in the same order as the originals once they have all
      // been built.
      copy.children.addAll(copiedChildren);
      return copy;
   }

   @Override
   public Transform getModifier() {
      return this.modifier;
   }

   @Override
   public void setModifier(Transform modifier) {
      this.modifier = modifier;
   }

   @Override
   public String toString() {
      // toString_impl formats the raw int directly, so the output matches what the wrapper's own
      // toString would print, without allocating a wrapper.
      StringBuilder builder = (new StringBuilder()).append("EmittableColumn(modifier=").append(this.getModifier()).append(", verticalAlignment=").append(VerticalAlignment.toString_impl(this.verticalAlignment)).append(", horizontalAlignment=").append(HorizontalAlignment.toString_impl(this.horizontalAlignment)).append(", children=[\n");
      String childrenText = this.childrenToString();
      builder.append(childrenText).append("\n])");
      return builder.toString();
   }
}
