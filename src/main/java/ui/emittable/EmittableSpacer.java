/*
 * Leaf node that carries only a modifier and has no children. copy() returns a new spacer that
 * shares the same modifier reference, and toString shows just that modifier.
 */
package ui.emittable;

import app.flow2.Emittable;
import app.flow2.Modifiers;
import app.flow2.Transform;

public final class EmittableSpacer implements Emittable {
    /**
     * Starts as Modifiers.empty, so a spacer always has a non-null modifier until someone sets
     * one.
     */
    public Transform modifier = Modifiers.empty;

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
        return "EmittableSpacer(modifier=" + this.getModifier() + ')';
    }

    @Override
    public Emittable copy() {
        EmittableSpacer copy = new EmittableSpacer();
        // The modifier reference is shared, not copied, so both spacers point at the same
        // Transform after copy().
        copy.modifier = this.modifier;
        return copy;
    }
}
