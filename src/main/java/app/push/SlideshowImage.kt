package app.push

/**
 * Represents a slideshow image
 */
data class SlideshowImage(
    val title: String, // The title
    val xmlLink: String, // The link to the xml
    val description: String, // Description
    val pictureUrl: String // The url to the image
)
