/*
 * News-ticker Shelf entry. toString gives "NewsTicker", every NewsTickerShelf equals every other,
 * and all share one hash constant.
 */
package app.common;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

import kotlinx.serialization.KSerializer;

@kotlinx.serialization.Serializable
public final class NewsTickerShelf extends Shelf {
    public static final NewsTickerShelf INSTANCE = new NewsTickerShelf();
    /**
     * Created lazily through ServiceProvider, so the serializer is built on the first serializer()
     * call, not when the class loads.
     */
    public static final Object lazySerializer = kotlin.LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new ServiceProvider(2));

    @Override
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof NewsTickerShelf);
    }

    @Override
    public final int getIconRes() {
        return 2131362849;
    }

    @Override
    public final int hashCode() {
        return 371374458;
    }

    public final KSerializer serializer() {
        return (KSerializer) ((Lazy) lazySerializer).getValue();
    }

    @Override
    public final String toString() {
        return "NewsTicker";
    }
}
