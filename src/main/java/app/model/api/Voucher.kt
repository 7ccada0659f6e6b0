/*
 * Holds voucher data decoded from JSON, with every field optional and issuesFrom and issuesTo
 * parsed to LocalDate through LocalDateSerializer. formatValidity builds display text from string
 * resources and formats the dates through the supplied DateHelper.
 */
package app.model.api

import android.content.Context
import app.R
import app.util.DateHelper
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
    // The JSON key is "valid", as in at.apa.pdfwlclient.data.model.api.Voucher.
    @SerialName("valid")
    val isValid: Boolean? = null,
    val mutationMatchMode: String? = null,
    val validFrom: String? = null,
    val validTo: String? = null
    ){
    //called to format the text to display for voucher information
    fun formatValidity(context: Context, dateHelper: DateHelper) : String {
        val voucherText = context.getString(R.string.voucher_text, code)
        // The validity part needs both dates; with either one missing, only the code line is
        // returned.
        if(issuesFrom == null || issuesTo == null)
            return voucherText

        // Both dates were checked above, so the !! assertions hold; the validity text is appended
        // after a single space.
        return "$voucherText ${context.getString(R.string.voucher_valadity,
            dateHelper.formatMpsDateNoWeekDay(issuesFrom!!),
            dateHelper.formatMpsDateNoWeekDay(issuesTo!!))}"
    }
}
