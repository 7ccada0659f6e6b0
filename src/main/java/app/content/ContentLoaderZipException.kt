/*
 * Data-class exception wrapping an optional ZipException together with the affected loadable item.
 */
package app.content

import java.util.zip.ZipException

data class ContentLoaderZipException(
    override val message: String,
    override val cause: ZipException?,
    val loadableItem: LoadableItem?,
) : Exception(message, cause)
