package app.model.api;

import kotlinx.serialization.KSerializer;

public final class CalvitraRowConfigCompanion {
    /**
     * Returns the shared CalvitraRowConfigSerializer instance, the same object on every call.
     */
    public final KSerializer serializer() {
        return CalvitraRowConfigSerializer.INSTANCE;
    }
}
