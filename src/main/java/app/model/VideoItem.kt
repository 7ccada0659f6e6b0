/*
 * Holds a video's title, image URL and video URL, each nullable.
 */
package app.model

data class VideoItem(val title: String?,
                     val imageUrl: String?,
                     val videoUrl: String?)
