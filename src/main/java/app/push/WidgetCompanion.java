package app.push;

import kotlinx.serialization.KSerializer;

/**
 * Returns the shared WidgetSerializer.INSTANCE typed as a kotlinx KSerializer.
 */
public final class WidgetCompanion {
    public final KSerializer serializer() {
        return WidgetSerializer.INSTANCE;
    }
}
