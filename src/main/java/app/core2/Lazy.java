/*
 * Read-only value holder that can also report whether its value has been computed yet.
 */
package app.core2;

public interface Lazy {
    Object getValue();

    boolean isInitialized();
}
