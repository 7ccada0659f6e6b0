/*
 * Serializable search parameters; dateFrom and searchExpression have no defaults, and
 * isExtendedSyntax travels under the JSON key extendedSyntax.
 */
package app.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ArchiveCriteria(
  var dateFrom: String,
  var dateTo: String? = null,
  @SerialName("extendedSyntax")
  var isExtendedSyntax: Boolean = false,
  var psSearchId: String? = null,
  var searchExpression: String,
  var region: String? = null
)
