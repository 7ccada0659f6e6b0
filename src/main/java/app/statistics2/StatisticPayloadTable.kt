/*
 * Holds one stored statistics row: an id, its JSON payload and a timestamp in Unix epoch
 * milliseconds.
 */
package app.statistics2

import kotlinx.serialization.json.JsonElement

public data class StatisticPayloadTable(
  public val `id`: Long,
  public val payload: JsonElement,
  public val timestampUnixMillis: Long
) {
  /**
   * trimMargin strips everything up to each '|', so the text prints as a bracketed list.
   */
  public override fun toString(): String = """
  |StatisticPayloadTable [
  |  id: $id
  |  payload: $payload
  |  timestampUnixMillis: $timestampUnixMillis
  |]
  """.trimMargin()
}
