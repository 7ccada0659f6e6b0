/*
 * A change to the current data; if modify returns null, the data stays as it is.
 */
package app.hotdata

import java.util.UUID

data class UpdateAction<T>(val modify: (T) -> T?, val id: UUID)
