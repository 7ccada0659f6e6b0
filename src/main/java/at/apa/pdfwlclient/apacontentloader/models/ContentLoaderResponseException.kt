/*
 * Exception carrying the loadable item that failed and an integer response code.
 */
package at.apa.pdfwlclient.apacontentloader.models

import app.content.LoadableItem

class ContentLoaderResponseException(override val message : String, val loadableItem : LoadableItem, val code : Int) : Exception(message)
