/*
 * Delegates to serializer() on MutationResponse's static CREATOR field and returns its result.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class MutationResponseCompanion {
    public final KSerializer serializer() {
        return MutationResponse.CREATOR.serializer();
    }
}
