/*
 * Serializable voucher with a name, code, validity window and the issue date range it covers.
 */
package at.apa.pdfwlclient.data.model.api

import app.util.LocalDateSerializer
import java.time.LocalDate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Voucher(
    val name: String? = null,
    val code: String? = null,
    @Serializable(with = LocalDateSerializer::class)
    val issuesFrom: LocalDate? = null,
    @Serializable(with = LocalDateSerializer::class)
    val issuesTo: LocalDate? = null,
    @SerialName("valid")
    val isValid: Boolean? = null,
    val mutationMatchMode: String? = null,
    val validFrom: String? = null,
    val validTo: String? = null,
)
