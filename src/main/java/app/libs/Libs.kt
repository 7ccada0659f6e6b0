/*
 * Serializable pair of Libraries and Licenses for kotlinx.serialization.
 */
package app.libs

import collections.Libraries
import collections.Licenses
import kotlinx.serialization.Serializable

@Serializable
data class Libs(
    val libraries: Libraries,
    val licenses: Licenses,
)
