/*
 * Forwards serializer() to Voucher.Companion and returns the KSerializer it supplies.
 */
package app.model.api;

import kotlinx.serialization.KSerializer;

public final class VoucherCompanion {
    public final KSerializer serializer() {
        return Voucher.Companion.serializer();
    }
}
