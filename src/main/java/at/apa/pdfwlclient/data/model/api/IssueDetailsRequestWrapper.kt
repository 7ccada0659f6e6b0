/*
 * Serializable request body holding optional aboCredentials, which default to null.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class IssueDetailsRequestWrapper(
    val aboCredentials: AboCredentials? = null
)
