package app.model.api;

import app.core2.Lazy;
import app.core2.LazyThreadSafetyMode;
import app.ui4.ComposableFunctions;
import app.ui4.LazyInitializer;
import java.util.List;
import kotlinx.serialization.Serializable;

/**
 * Mutable record. Unset fields keep Java defaults: 0, false or null.
 */
@Serializable
public final class Book {

    public static final BookCompanion Companion = new BookCompanion();
    // Serializer slot per field; only slot 6 is created lazily.
    public static final Lazy[] childSerializers = {null, null, null, null, null, null,
            ComposableFunctions.lazy(LazyThreadSafetyMode.PUBLICATION, new LazyInitializer(12)),
            null, null, null, null, null, null};
    public int id;
    public String label;
    public String url;
    public String image;
    public boolean visibleAndroid;
    public String category;
    /**
     * Fields are counted in declaration order from 0. tags is index 6, the one non-null
     * childSerializers slot.
     */
    public List tags;
    public int width;
    public int height;
    public int position;
    public String androidPackage;
    public String scheme;
    public int sortOrder;
    public boolean visibleIos;

}
