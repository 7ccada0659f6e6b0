/*
 * Abstract serializable base of the shelf entries. Subclasses supply an icon resource id, and the
 * base serializer is built lazily and reached through Companion.
 */
package app.common;

import app.ui4.LazyInitializer;

import kotlin.LazyThreadSafetyMode;

@kotlinx.serialization.Serializable
public abstract class Shelf {
    public static final ShelfCompanion Companion = new ShelfCompanion();
    public static final Object lazySerializer = kotlin.LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new LazyInitializer(25));

    public abstract int getIconRes();
}
