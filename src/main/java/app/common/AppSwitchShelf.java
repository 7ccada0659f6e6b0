/*
 * Stateless Shelf entry whose toString label is "AppSwitch". Every AppSwitchShelf object compares
 * equal and hashes to the same constant, and getIconRes returns a fixed resource id.
 */
package app.common;

import app.ui4.LazyInitializer;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;

@kotlinx.serialization.Serializable
public final class AppSwitchShelf extends Shelf {
    public static final AppSwitchShelf INSTANCE = new AppSwitchShelf();
    /**
     * PUBLICATION mode may run the initializer on several racing threads, but all callers then see
     * the first value stored.
     */
    public static final Object lazySerializer = kotlin.LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new LazyInitializer(27));

    @Override
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof AppSwitchShelf);
    }

    @Override
    public final int getIconRes() {
        return 2131362851;
    }

    @Override
    public final int hashCode() {
        return -438824104;
    }

    public final KSerializer serializer() {
        return (KSerializer) ((Lazy) lazySerializer).getValue();
    }

    @Override
    public final String toString() {
        return "AppSwitch";
    }
}
