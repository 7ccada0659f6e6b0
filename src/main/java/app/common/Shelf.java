package app.common;

import app.serializers.LazyInitializer;

import kotlin.LazyThreadSafetyMode;

/**
 * Base of the singleton shelves. Each subclass supplies an icon resource.
 */
@yd.f_2
public abstract class Shelf {
    public static final ShelfCompanion Companion = new ShelfCompanion();
    /**
     * Shared serializer, read through Companion.
     */
    public static final Object lazySerializer = U3.z_2.F(LazyThreadSafetyMode.PUBLICATION, new LazyInitializer(25));

    public abstract int getIconRes();
}
