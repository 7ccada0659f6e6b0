package at.apa.pdfwlclient.apacontentloader.models

import loader.LoadableItem

/**
 * Carries the item whose load failed and the numeric code reported for it.
 */
class ContentLoaderResponseException(override val message : String, val loadableItem : LoadableItem, val code : Int) : Exception(message)
