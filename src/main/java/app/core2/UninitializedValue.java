/*
 * Single sentinel meaning "not yet computed", which SafeLazy compares against by identity.
 */
package app.core2;

public final class UninitializedValue {
    public static final UninitializedValue INSTANCE = new UninitializedValue();
}
