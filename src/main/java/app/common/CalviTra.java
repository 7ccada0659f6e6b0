/*
 * Shelf entry named CalviTra. It equals any other CalviTra by type, hashes to a constant, and has
 * a fixed icon resource id.
 */
package app.common;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;

@kotlinx.serialization.Serializable
public final class CalviTra extends Shelf {
    public static final CalviTra INSTANCE = new CalviTra();
    public static final Object lazySerializer = kotlin.LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new ServiceProvider(1));

    @Override
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof CalviTra);
    }

    @Override
    public final int getIconRes() {
        return 2131362848;
    }

    @Override
    public final int hashCode() {
        return 1190884910;
    }

    public final KSerializer serializer() {
        // The first call builds the serializer through the ServiceProvider given to the lazy, and
        // later calls return that same object.
        return (KSerializer) ((Lazy) lazySerializer).getValue();
    }

    @Override
    public final String toString() {
        return "CalviTra";
    }
}
