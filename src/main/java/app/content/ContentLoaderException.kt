/*
 * Exception carrying a numeric code and the loadable item involved, if any.
 */
package app.content

class ContentLoaderException(
    override val message: String,
    val loadableItem: LoadableItem?,
    val code: Int,
) : Exception(message)
