package app.articles

/** A link tapped in the article tiles' ad web view, handed to the screen's url handler. */
data class OpenUrlAction(val url: String)
