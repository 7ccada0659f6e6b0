/*
 * Pairs archive criteria, serialized under the key criteria, with paging that defaults to page 0
 * and size 1.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ArchiveCriteriaRequest(var page: Int = 0, var size: Int = 1, @SerialName("criteria")
                             var archiveCriteria: ArchiveCriteria? = null)
