/*
 * Data-class exception pairing a cause with its loadable item, so equality compares message, cause
 * and item.
 */
package at.apa.pdfwlclient.apacontentloader.models

import app.content.LoadableItem

data class ContentLoaderZipException(override val message: String, override val cause: java.lang.Exception, val loadableItem : LoadableItem) : Exception(message, cause)
