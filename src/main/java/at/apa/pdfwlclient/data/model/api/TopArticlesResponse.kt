/*
 * Holds one ranked top-article entry decoded through kotlinx.serialization, linking an issue to
 * one of its news items.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Only newsItemTitle, newsItemLead and pageId may be absent from the input, and they decode to
 * null; every other field is required.
 */
@Serializable
data class TopArticlesResponse(
    val rank: Int,
    val issueId: Int,
    val issueDate: String,
    val issueName: String,
    val issueMutation: String,
    val newsItemId: Int,
    val newsItemCustomKey: String,
    val newsItemTitle: String? = null,
    val newsItemLead: String? = null,
    val pageId: Int? = null
) {
    // Local UI state; not part of the serialized form
    @Transient
    var isReadable: Boolean = false
}
