/*
 * Shelf entry for the grid shelf, labelled "GridShelf". Instances are interchangeable, since
 * equals checks only the type and hashCode returns one constant.
 */
package app.common;

import app.ui4.LazyInitializer;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;

@kotlinx.serialization.Serializable
public final class GridShelfShelf extends Shelf {
    public static final GridShelfShelf INSTANCE = new GridShelfShelf();
    /**
     * Wraps LazyInitializer in a publication-mode lazy, so serializer() creates the KSerializer at
     * the first request rather than at class load.
     */
    public static final Object lazySerializer = kotlin.LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new LazyInitializer(29));

    @Override
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof GridShelfShelf);
    }

    @Override
    public final int getIconRes() {
        return 2131362845;
    }

    @Override
    public final int hashCode() {
        return -672149209;
    }

    public final KSerializer serializer() {
        return (KSerializer) ((Lazy) lazySerializer).getValue();
    }

    @Override
    public final String toString() {
        return "GridShelf";
    }
}
