/*
 * Snapshot of published data; the two-argument constructor draws a random dataId.
 */
package app.hotdata

import java.util.UUID

data class State(val data: Any?, val dataId: UUID, val actionId: UUID) {
	constructor(data: Any?, actionId: UUID) : this(data, UUID.randomUUID(), actionId)
}
