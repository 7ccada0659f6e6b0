package app.push

import kotlinx.serialization.Serializable

/**
 * An ad tile of the article tiles (the list the client settings' articleTilesAdsUrl serves): a file
 * of the first page folder shown after the section at [position], [height] pixels tall.
 */
@Serializable
data class ArticleTilesAd(val position: Int, val fileName: String, val height: Int)
