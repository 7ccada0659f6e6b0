/*
 * Two shared ExtraKey constants: one wraps Presets.DEFAULT and the other wraps the integer 4.
 */
package app.state;

import app.accessibility.ExtraKey;

import media.Presets;

public abstract class Defaults {
    public static final ExtraKey DEFAULT_LIMIT = new ExtraKey(Presets.DEFAULT);
    public static final ExtraKey DEFAULT_CAPACITY = new ExtraKey(4);
}
