/*
 * Returns the static IssueDetailsResponseWrapperSerializer.INSTANCE field as this companion's
 * KSerializer.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class IssueDetailsResponseWrapperCompanion {
    public final KSerializer serializer() {
        return IssueDetailsResponseWrapperSerializer.INSTANCE;
    }
}
