/*
 * Data class grouping titles, an image URL, playlist items and a nullable podcast URL that
 * defaults to an empty string.
 */
package at.apa.pdfwlclient.data.model

data class AudioPlayerObject(
    val title: String,
    val subtitle: String,
    val imageUrl: String,
    val playListItems: List<PlaylistItem>,
    val podcastUrl: String? = ""
)
