package app.common;

import app.serializers.LazyInitializer;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;

/**
 * Singleton shelf. Equality is by type with a fixed hash.
 */
@yd.f_2
public final class DashboardShelf extends Shelf {
    public static final DashboardShelf INSTANCE = new DashboardShelf();
    /**
     * Created lazily, and more than one build is allowed under race in PUBLICATION mode.
     */
    public static final Object lazySerializer = U3.z_2.F(LazyThreadSafetyMode.PUBLICATION, new LazyInitializer(28));

    @Override
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof DashboardShelf);
    }

    @Override
    public final int getIconRes() {
        return 2131362844;
    }

    @Override
    public final int hashCode() {
        // Constant, consistent with equals by type.
        return 1305918775;
    }

    public final KSerializer serializer() {
        return (KSerializer) ((Lazy) lazySerializer).getValue();
    }

    @Override
    public final String toString() {
        return "Dashboard";
    }
}
