/*
 * Returns the Shelf base KSerializer, creating it through Shelf.lazySerializer on the first call.
 */
package app.common;

import kotlin.Lazy;

import kotlinx.serialization.KSerializer;

public final class ShelfCompanion {
    public final KSerializer serializer() {
        return (KSerializer) ((Lazy) Shelf.lazySerializer).getValue();
    }
}
