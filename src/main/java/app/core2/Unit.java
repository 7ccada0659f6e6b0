/*
 * Single shared no-result value whose toString gives the Kotlin Unit name.
 */
package app.core2;

public final class Unit {
    public static final Unit INSTANCE = new Unit();

    @Override
    public final String toString() {
        return "kotlin.Unit";
    }
}
