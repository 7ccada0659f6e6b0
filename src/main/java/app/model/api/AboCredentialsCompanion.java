/*
 * Forwards serializer() to AboCredentials.Companion and returns whatever KSerializer that
 * companion supplies.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class AboCredentialsCompanion {
    public final KSerializer serializer() {
        return AboCredentials.Companion.serializer();
    }
}
