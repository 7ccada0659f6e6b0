/*
 * Holds the API key and notice ID for the consent notice.
 */
package app.consent

data class DidomiConfig(val apiKey: String, val noticeId: String)
