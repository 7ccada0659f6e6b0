/*
 * Holds a shared ExtraKey wrapping Unit, which ComponentFactory uses as a map key.
 */
package app.state;

import core.Unit;

import app.accessibility.ExtraKey;

public abstract class Constants {
    public static final ExtraKey DEFAULT_VALUE = new ExtraKey(Unit.INSTANCE);
}
