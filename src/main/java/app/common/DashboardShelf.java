/*
 * Dashboard shelf entry and the first route listed in ShelfDefinitions. It is compared by type,
 * hashed to a constant and labelled "Dashboard" by toString, and getIconRes supplies a fixed
 * resource id.
 */
package app.common;

import app.ui4.LazyInitializer;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;

@kotlinx.serialization.Serializable
public final class DashboardShelf extends Shelf {
    public static final DashboardShelf INSTANCE = new DashboardShelf();
    public static final Object lazySerializer = kotlin.LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new LazyInitializer(28));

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
        return 1305918775;
    }

    public final KSerializer serializer() {
        // getValue builds the KSerializer through LazyInitializer on first use and afterwards
        // returns the stored one.
        return (KSerializer) ((Lazy) lazySerializer).getValue();
    }

    @Override
    public final String toString() {
        return "Dashboard";
    }
}
