/*
 * Obtains its KSerializer through OAuth2TokenResponseSerializer.Companion.getInstance() on each
 * call and returns it.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class OAuth2TokenResponseCompanion {
    public final KSerializer serializer() {
        return OAuth2TokenResponseSerializer.Companion.getInstance();
    }
}
