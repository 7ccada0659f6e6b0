/*
 * Live-content Shelf entry with no state of its own. It has equality by type, a constant hash, the
 * label "LiveContent" and a fixed icon resource id.
 */
package app.common;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;

@kotlinx.serialization.Serializable
public final class LiveContentShelf extends Shelf {
    public static final LiveContentShelf INSTANCE = new LiveContentShelf();
    /**
     * ServiceProvider builds the serializer lazily. With PUBLICATION, the first finished value
     * wins if threads race.
     */
    public static final Object lazySerializer = kotlin.LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new ServiceProvider(0));

    @Override
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof LiveContentShelf);
    }

    @Override
    public final int getIconRes() {
        return 2131362847;
    }

    @Override
    public final int hashCode() {
        return -1701957680;
    }

    public final KSerializer serializer() {
        return (KSerializer) ((Lazy) lazySerializer).getValue();
    }

    @Override
    public final String toString() {
        return "LiveContent";
    }
}
