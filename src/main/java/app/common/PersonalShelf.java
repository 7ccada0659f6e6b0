/*
 * Personal Shelf entry with a shared INSTANCE, type-only equality, a constant hash and a fixed
 * icon resource id. toString returns "Personal".
 */
package app.common;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;

@kotlinx.serialization.Serializable
public final class PersonalShelf extends Shelf {
    public static final PersonalShelf INSTANCE = new PersonalShelf();
    public static final Object lazySerializer = kotlin.LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new ServiceProvider(3));

    @Override
    public final boolean equals(Object obj) {
        // The check is by type rather than identity, so a second instance built with the default
        // constructor still equals INSTANCE.
        return this == obj || (obj instanceof PersonalShelf);
    }

    @Override
    public final int getIconRes() {
        return 2131362850;
    }

    @Override
    public final int hashCode() {
        return -1143475395;
    }

    public final KSerializer serializer() {
        // The Lazy's value, produced by ServiceProvider on first access, is cast to KSerializer
        // before it is returned.
        return (KSerializer) ((Lazy) lazySerializer).getValue();
    }

    @Override
    public final String toString() {
        return "Personal";
    }
}
