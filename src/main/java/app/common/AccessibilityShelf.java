/*
 * Shelf entry for accessibility, with a shared INSTANCE, type-based equality, a constant hash and
 * a fixed icon resource id. Its KSerializer is built on the first serializer() call, by the
 * LazyInitializer handed to a PUBLICATION lazy.
 */
package app.common;

import app.ui4.LazyInitializer;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;

@kotlinx.serialization.Serializable
public final class AccessibilityShelf extends Shelf {
    public static final AccessibilityShelf INSTANCE = new AccessibilityShelf();
    public static final Object lazySerializer = kotlin.LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new LazyInitializer(26));

    @Override
    public final boolean equals(Object obj) {
        // Any AccessibilityShelf equals this one, which is why a constant hash code is consistent.
        return this == obj || (obj instanceof AccessibilityShelf);
    }

    @Override
    public final int getIconRes() {
        return 2131362837;
    }

    @Override
    public final int hashCode() {
        return 644137529;
    }

    public final KSerializer serializer() {
        return (KSerializer) ((Lazy) lazySerializer).getValue();
    }

    @Override
    public final String toString() {
        return "AccessibilityShelf";
    }
}
