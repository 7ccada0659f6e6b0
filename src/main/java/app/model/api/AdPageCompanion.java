/*
 * Forwards serializer() to AdPage.Companion and returns the KSerializer it supplies.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class AdPageCompanion {
    public final KSerializer serializer() {
        return AdPage.Companion.serializer();
    }
}
