/*
 * Returns the static DashboardWidgetConfigSerializer.INSTANCE field as this companion's
 * KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class DashboardWidgetConfigCompanion {
    public final KSerializer serializer() {
        return DashboardWidgetConfigSerializer.INSTANCE;
    }
}
