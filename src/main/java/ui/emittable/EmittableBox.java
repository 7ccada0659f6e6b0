/*
 * Mutable layout container with a modifier and a content alignment, built on EmittableContainer's
 * children list. copy() yields a new box that shares the modifier and alignment references but
 * copies each child through that child's own copy(), so the child tree is copied recursively.
 * toString prints the settings, then the childrenToString() text on its own lines inside brackets.
 */
package ui.emittable;

import app.flow2.Emittable;
import app.flow2.EmittableContainer;
import app.flow2.Modifiers;
import app.flow2.Transform;
import collections.CollectionUtils2;
import java.util.ArrayList;

public final class EmittableBox extends EmittableContainer {
   /**
    * Starts as Modifiers.empty rather than null, so getModifier and toString have a value before
    * any setModifier call.
    */
   public Transform modifier = Modifiers.empty;
   public Alignment contentAlignment = Alignment.center;

   public EmittableBox() {
      super(0, 3);
   }

   @Override
   public Emittable copy() {
      EmittableBox copy = new EmittableBox();
      copy.modifier = this.modifier;
      copy.contentAlignment = this.contentAlignment;
      ArrayList<Emittable> children = this.children;
      // The list is presized through CollectionUtils2.sizeOrDefault, with 10 passed as the default
      // argument.
      ArrayList<Emittable> copiedChildren = new ArrayList<>(CollectionUtils2.sizeOrDefault(children, 10));

      for (Emittable child : children) {
         // Each child is copied by its own copy() method, so nested containers are copied all the
         // way down instead of being shared with the original.
         copiedChildren.add(child.copy());
      }

      // Children are added in one addAll only after every child copy has succeeded, and they keep
      // their original order.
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
      StringBuilder builder = (new StringBuilder()).append("EmittableBox(modifier=").append(this.getModifier()).append(", contentAlignment=").append(this.contentAlignment).append("children=[\n");
      String childrenText = this.childrenToString();
      // The children text sits between a newline after "children=[" and a newline before the
      // closing "])".
      builder.append(childrenText).append("\n])");
      return builder.toString();
   }
}
